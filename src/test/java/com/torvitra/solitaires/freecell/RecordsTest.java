/*
 * Drives the records page and the game-over record flow of MainActivity against a RecordsServer on
 * loopback port 18090, a fresh one per test. Rows are seeded by posting addRecord directly, the
 * page is opened from the bottom panel, and rows reads it back as text with the player's own row
 * marked. Answers reach the page later than the click that asked for them, so checks first poll
 * with until, which idles the main looper between waits. The new-best tests also read the stored
 * my-record preference to see what was kept.
 */
package com.torvitra.solitaires.freecell;

import static com.torvitra.solitaires.freecell.AppDialogsTest.answer;
import static com.torvitra.solitaires.freecell.AppDialogsTest.open;
import static com.torvitra.solitaires.freecell.AppDialogsTest.prefs;
import static com.torvitra.solitaires.freecell.AppDialogsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cat.lib.cript.CriptUtils;
import cat.lib.errors.ErrorEx;
import recordsserver.RecordsServer;

// The records page and the new best at game over, against the records stand-in on loopback
@RunWith(RobolectricTestRunner.class)
public class RecordsTest
{
	/**
	 * Null in the test that runs with no server, which stop allows for.
	 */
	HttpServer server;

	@After
	public void stop ()
	{
		// Stopping with no delay frees port 18090 at once, since every test that starts a server
		// binds that same port.
		if (server != null) server.stop(0);
	}

	// Posts addRecord to the stand-in as the app does, with the crc of crcScore; gives the HTTP status
	static int post (MainActivity activity, String idUser, String name, int score, int crcScore) throws Exception
	{
		// Goes to the same /recordsweb2/apis context the server registers; values are written
		// without URL encoding, so this holds only for ids and names with no '&', '=', '+' or '%'.
		HttpURLConnection connection = (HttpURLConnection) new URL(MainActivity.RECORDS_URL + "/apis").openConnection();
		// Asking for output makes HttpURLConnection send a POST.
		connection.setDoOutput(true);
		// The server decodes sco and keeps the row only when the MD5 of that text equals crc, so a
		// crcScore unlike score, as 9000 with 90, yields 400.
		connection.getOutputStream().write(("action=addRecord&game=" + activity.getCodiRecord() + "&idUser=" + idUser + "&name=" + name
				+ "&sco=" + CriptUtils.bookCript("" + score, new ErrorEx()) + "&crc=" + CriptUtils.md5Cript("" + crcScore)).getBytes());
		// Reading the status sends the body and waits for the answer: 200 with the JSON rows when
		// accepted, 400 otherwise.
		return connection.getResponseCode();
	}

	static void until (BooleanSupplier done) throws InterruptedException
	{
		// At most 100 rounds of 50 ms, about 5 seconds; when time runs out it returns quietly and
		// leaves the caller's assertion to fail. Idling the main looper each round runs what the
		// app posted to the UI thread.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// The page's rows, the tinted one marked "*": "#1 Ann 900; *#2 Me 800"
	static String rows (MainActivity activity)
	{
		ViewGroup list = activity.findViewById(R.id.recordSurface);
		String text = "";
		// A page not shown yet gives a null list and so an empty string.
		for (int i = 0; list != null && i < list.getChildCount(); i++)
		{
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			// The own row is recognised only by its exact tint, argb(34, 191, 0, 0) on a
			// ColorDrawable; any other background adds no mark.
			text += (i > 0 ? "; " : "") + ((row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() == Color.argb(34, 191, 0, 0)) ? "*" : "");
			// Cells are joined with a space and rows with "; ", the form the expected strings in
			// the tests use.
			for (int j = 0; j < row.getChildCount(); j++) text += (j > 0 ? " " : "") + ((TextView) row.getChildAt(j)).getText();
		}
		return text.trim();
	}

	// Opens the records page from the bottom panel while an unfinished request holds the
	// stand-in's one thread, so the progress view shows first
	static String openRecords (MainActivity activity) throws Exception
	{
		// The raw socket sends headers promising a one-byte body but holds the byte back, so the
		// server's single dispatcher thread blocks reading it and the app's own request waits
		// behind it.
		Socket hold = new Socket("localhost", 18090);
		hold.getOutputStream().write("POST /recordsweb2/apis HTTP/1.1\r\nContent-Length: 1\r\n\r\n".getBytes());
		// Gives the server time to accept the held request before the app sends its own.
		Thread.sleep(200);
		activity.findViewById(R.id.btnRecords).performClick();
		View progress = activity.findViewById(R.id.progressSurface);
		until(() -> progress.getVisibility() == View.VISIBLE);
		// Fails if the progress view never showed while the answer was held back.
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The byte completes the held request, which the server refuses with 400 since it names no
		// action; it then answers the app, and the progress view goes.
		hold.getOutputStream().write('x');
		until(() -> progress.getVisibility() == View.GONE);
		hold.close();
		return rows(activity);
	}

	static MainActivity startWithRows () throws Exception
	{
		MainActivity activity = GameTouch.startApp();
		// Both seeded rows carry a crc matching their score, so both are stored and answered with
		// 200.
		assertEquals(200, post(activity, "u-ann", "Ann", 900, 900));
		assertEquals(200, post(activity, "u-bob", "Bob", 300, 300));
		return activity;
	}

	@Test
	public void recordsPageShowsRowsOwnRowAndTitle () throws Exception
	{
		server = RecordsServer.start(18090);
		MainActivity activity = startWithRows();
		// Posting under the app's stored user id makes this row the player's own, which the page
		// tints; by score 500 falls between Ann's 900 and Bob's 300.
		assertEquals(200, post(activity, prefs().getString(MainActivity.SETTING_ID_USER, null), "Me", 500, 500));
		assertEquals("#1 Ann 900; *#2 Me 500; #3 Bob 300", openRecords(activity));
		assertEquals(activity.getString(R.string.freeCellTitle), text(activity, R.id.tvScoreMode));
		// Back from the records page leads to the game view again.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(GameTouch.gameView(activity));
	}

	@Test
	public void standInDownShowsListEmpty () throws Exception
	{
		MainActivity activity = GameTouch.startApp();
		// No server is started here, so the app's records request cannot connect.
		activity.findViewById(R.id.btnRecords).performClick();
		// Without this pause the poll could see the progress view still GONE from before the
		// request and stop at once.
		Thread.sleep(500);
		until(() -> activity.findViewById(R.id.progressSurface).getVisibility() == View.GONE);
		// A failed load shows the list-empty text in place of rows.
		assertEquals(activity.getString(R.string.listEmpty), rows(activity));
	}

	@Test
	public void crcMismatchIsRefused () throws Exception
	{
		server = RecordsServer.start(18090);
		MainActivity activity = GameTouch.startApp();
		// Nothing is stored for the refused score, so the page then has no rows.
		assertEquals(400, post(activity, "u-ann", "Ann", 9000, 90));
		assertEquals(activity.getString(R.string.listEmpty), openRecords(activity));
	}

	// A new best of 500 at game over; "my record" has savedName, or the dialog asks and gets typed
	void newBest (String savedName, String typed, String sent, String saved) throws Exception
	{
		server = RecordsServer.start(18090);
		MainActivity activity = startWithRows();
		// The player's best for this game is kept under the my-record setting suffixed with the
		// game's record code.
		String key = MainActivity.SETTING_MY_RECORD + "_" + activity.getCodiRecord();
		// The saved entry carries a name; its 100 points are below the 500 of this game.
		if (savedName != null) prefs().edit().putString(key, "{\"nom\":\"" + savedName + "\",\"punts\":100}").commit();
		GameTouch.gameView(activity).getPartida().setMaxScore(500);
		activity.onGameOver();
		QueryActivity notice = open(activity, QueryActivity.class);
		// Game over first shows a notice, accepted before any name is asked.
		answer(activity, notice, notice.findViewById(R.id.btnAccept));
		// With a name saved no name dialog is started; the record goes out under that name.
		if (typed == null) assertNull(shadowOf(activity).getNextStartedActivityForResult());
		else
		{
			GameScoreActivity dialog = open(activity, GameScoreActivity.class);
			// The name dialog shows the score to be saved.
			assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvScore).getVisibility());
			((EditText) dialog.findViewById(R.id.etName)).setText(typed);
			answer(activity, dialog, dialog.findViewById(R.id.btnSave));
		}
		// The send finishes later; wait until the page lists the sent name.
		until(() -> rows(activity).contains(sent));
		// The new 500 row ranks between Ann and Bob and is tinted as the player's own.
		assertEquals("#1 Ann 900; *#2 " + sent + " 500; #3 Bob 300", rows(activity));
		// What the preference keeps after the send: posicio 0, and no nom when the name was left
		// empty.
		assertEquals(saved, prefs().getString(key, null));
	}

	@Test
	public void newBestWithSavedNameIsSentAtOnce () throws Exception
	{
		newBest("Me", null, "Me", "{\"nom\":\"Me\",\"punts\":500,\"posicio\":0}");
	}

	@Test
	public void newBestAsksNameAndSavesIt () throws Exception
	{
		newBest(null, "Zoe", "Zoe", "{\"nom\":\"Zoe\",\"punts\":500,\"posicio\":0}");
	}

	@Test
	public void newBestEmptyNameIsSentAsNonameNotSaved () throws Exception
	{
		// An empty typed name goes out as "noname" but is not stored.
		newBest(null, "", "noname", "{\"punts\":500,\"posicio\":0}");
	}
}
