/*
 * Shows the rating prompt and hands the user's choice back to the activity that started it as a
 * result code. The default result is set before any button is wired, so every way out reports a
 * code: Vote opens the store page and reports GOGOLE_PLAY_VOTAR, the already-voted button reports
 * GOGOLE_PLAY_JA_HE_VOTAT, and the rest keep the default.
 */
package com.torvitra.solitaires.freecell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Asks for a rating. "Vote" opens this app's store page; each button finishes with its
 * GOGOLE_PLAY_ result code.
 */
public class GooglePlayVoteActivity extends Activity
{
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// This must come before setContentView, because Android refuses window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView( R.layout.activity_google_play_vote );
		// Back counts as "another day".
		setResult( MainActivity.GOGOLE_PLAY_UN_ALTRE_DIA );

		findViewById( R.id.btnVote ).setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View v ){
				// The package name fills the #PACKAGE# slot, so the link always points at
				// whichever app is running.
				String url = MainActivity.GOOGLE_PLAY.replace( "#PACKAGE#", getPackageName() );
				startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) );
				setResult( MainActivity.GOGOLE_PLAY_VOTAR );
				finish();
			}
		});
		findViewById( R.id.btnAnotherDay ).setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View v ){
				// No setResult is needed here, because the default from onCreate is what gets
				// returned.
				finish();
			}
		});
		findViewById( R.id.btnAlreadyVoted ).setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View v ){
				setResult( MainActivity.GOGOLE_PLAY_JA_HE_VOTAT );
				finish();
			}
		});
	}
}
