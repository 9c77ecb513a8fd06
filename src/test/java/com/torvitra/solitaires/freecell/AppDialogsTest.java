/*
 * Robolectric tests of the dialogs MainActivity opens for a result, checked through what they
 * store and show. open takes the next intent MainActivity started for a result, checks its target
 * class and builds that dialog from it. answer clicks a view or presses Back, then hands the
 * dialog's code and intent back to MainActivity. The static started is set by open and read by
 * answer, so every answer must follow its own open. opening(n) seeds the open counter before a
 * start, so the vote tests can pick an opening that prompts.
 */
package com.torvitra.solitaires.freecell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The dialogs as MainActivity opens them, their answers handed back as Android would
@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest
{
	static final String STORE = "https://play.google.com/store/apps/details?id=com.torvitra.solitaires.freecell";
	static Intent started;

	// MainActivity's preferences (getPreferences(MODE_PRIVATE))
	static SharedPreferences prefs ()
	{
		// Activity.getPreferences names its file after the activity's class, so this opens the
		// same store MainActivity writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", MainActivity.MODE_PRIVATE);
	}

	// Builds the dialog that MainActivity started for a result
	static <T extends Activity> T open (MainActivity activity, Class<T> type)
	{
		// Each call takes the oldest queued intent off the list. Dialogs are therefore read in the
		// order MainActivity opened them.
		started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), started.getComponent().getClassName());
		// setup runs the dialog through create and resume. Its default result is therefore set
		// before any click.
		return Robolectric.buildActivity(type, started).setup().get();
	}

	// Clicks the view (null: Back) and hands the dialog's answer to MainActivity
	static void answer (MainActivity activity, Activity dialog, View view)
	{
		if (view == null) dialog.onBackPressed(); else view.performClick();
		// A result is only handed back once the dialog has actually finished.
		assertTrue(dialog.isFinishing());
		// The intent recorded by open is passed back, so the result is routed to the request
		// MainActivity made.
		shadowOf(activity).receiveResult(started, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	static String text (Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// The app's n-th opening
	static MainActivity opening (int n)
	{
		// For example, opening(5) stores 4 before the app starts.
		prefs().edit().putInt(MainActivity.SETTING_CONTADOR_PARTIDES, n - 1).commit();
		return GameTouch.startApp();
	}

	@Test
	public void voteOpensStorePageAndStopsPrompt ()
	{
		// The fifth opening is one that prompts, as open's class check shows.
		MainActivity activity = opening(5);
		Activity vote = open(activity, GooglePlayVoteActivity.class);
		answer(activity, vote, vote.findViewById(R.id.btnVote));
		// The dialog, not MainActivity, starts the store page, so that intent is read from the
		// dialog's shadow.
		Intent store = shadowOf(vote).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW + " " + STORE, store.getAction() + " " + store.getDataString());
		assertTrue(prefs().getBoolean(MainActivity.SETTING_GOOGLE_PLAY_VOTED, false));
		// Once the voted flag is set, even the fifteenth opening queues no dialog at all.
		assertNull(shadowOf(opening(15)).getNextStartedActivityForResult());
	}

	@Test
	public void anotherDayAsksAgainOnFifteenth ()
	{
		MainActivity activity = opening(5);
		Activity vote = open(activity, GooglePlayVoteActivity.class);
		answer(activity, vote, vote.findViewById(R.id.btnAnotherDay));
		assertFalse(prefs().getBoolean(MainActivity.SETTING_GOOGLE_PLAY_VOTED, false));
		// open fails unless the fifteenth opening starts the vote dialog again.
		open(opening(15), GooglePlayVoteActivity.class);
	}

	@Test
	public void languageChoiceRebuildsConfigPage ()
	{
		MainActivity activity = GameTouch.startApp();
		activity.findViewById(R.id.btnConfig).performClick();
		String before = text(activity, R.id.tvLanguageName);
		// Back out of the choice changes nothing
		activity.findViewById(R.id.languageSurface).performClick();
		// Back leaves the combo's default result, which must change neither the label nor the
		// stored language.
		answer(activity, open(activity, ComboActivity.class), null);
		assertEquals(before, text(activity, R.id.tvLanguageName));
		assertEquals("en", prefs().getString(MainActivity.SETTING_IDIOMA, null));

		// The old page object is kept so that a rebuild can be shown by identity.
		View page = activity.findViewById(R.id.configSurface);
		activity.findViewById(R.id.languageSurface).performClick();
		ComboActivity combo = open(activity, ComboActivity.class);
		// The combo has one child per language, so the child at IDIOMA_ITALIA is the Italian
		// entry.
		answer(activity, combo, ((ViewGroup) combo.findViewById(R.id.comboSurface)).getChildAt(MainActivity.IDIOMA_ITALIA));
		// A different view object means the config page was inflated again.
		assertTrue(page != activity.findViewById(R.id.configSurface));
		assertEquals("» " + activity.getString(R.string.idioma_italiano), text(activity, R.id.tvLanguageName));
		assertEquals(R.drawable.idioma_it, shadowOf(((ImageView) activity.findViewById(R.id.imLanguage)).getDrawable()).getCreatedFromResId());
		assertEquals("it", prefs().getString(MainActivity.SETTING_IDIOMA, null));
		// The section label now reads in Italian, which shows the page was built under the new
		// language.
		assertEquals("Suoni", ((TextView) ((ViewGroup) activity.findViewById(R.id.soundsOnSurface)).getChildAt(0)).getText().toString());
	}

	@Test
	public void userNameIsSavedAndShown ()
	{
		MainActivity activity = GameTouch.startApp();
		activity.findViewById(R.id.btnConfig).performClick();
		// Each record is stored under SETTING_MY_RECORD joined to the code from getCodiRecord.
		String key = MainActivity.SETTING_MY_RECORD + "_" + activity.getCodiRecord();
		String before = text(activity, R.id.tvUserName);
		// The empty name is tried first, so its check sees a state that nothing has touched yet.
		for (String name : new String[] {"", "Anna"})
		{
			activity.findViewById(R.id.userSurface).performClick();
			GameScoreActivity dialog = open(activity, GameScoreActivity.class);
			((EditText) dialog.findViewById(R.id.etName)).setText(name);
			answer(activity, dialog, dialog.findViewById(R.id.btnSave));
			if (name.isEmpty())
			{
				// An empty name changes nothing
				assertEquals(before, text(activity, R.id.tvUserName));
				assertNull(prefs().getString(key, null));
			}
		}
		assertEquals("» Anna", text(activity, R.id.tvUserName));
		// The record is saved as Gson JSON of Record, so the name appears under its field nom.
		assertTrue(prefs().getString(key, "").contains("\"nom\":\"Anna\""));
	}

	@Test
	public void shareSendsStoreLinkAndAppName ()
	{
		MainActivity activity = GameTouch.startApp();
		activity.findViewById(R.id.btnShare).performClick();
		// shareToSocialApps starts a chooser, so the real ACTION_SEND intent is the chooser's
		// EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(text.contains(STORE) && text.contains(activity.getString(R.string.app_name)));
	}
}
