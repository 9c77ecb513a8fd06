/*
 * Pre-fills the name field and, for a positive score, a new-best line, then waits for one of two
 * buttons. The refusal is set as the result first, so only the save path, which returns the edited
 * name with the score and record code it received, can report a save.
 */
package com.torvitra.solitaires.freecell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Asks for the user name, with the new best SCORE when it is above 0. Save finishes with
 * RECORD_SAVE and NAME (as typed), SCORE and CODI_RECORD; cancel and Back with RECORD_DONT_SAVE.
 */
public class GameScoreActivity extends Activity
{
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Has to run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView( R.layout.activity_game_score );
		setResult( MainActivity.RECORD_DONT_SAVE );

		// A missing SCORE reads as 0, which hides the score line below.
		final int score = getIntent().getIntExtra( "SCORE", 0 );
		final String codiRecord = getIntent().getStringExtra( "CODI_RECORD" );
// Puntuació
		TextView tvScore = (TextView) findViewById( R.id.tvScore );
		if(score > 0){
			tvScore.setText( getResources().getString(R.string.dlg_new_best) + " " + score );
		}else{
			tvScore.setVisibility( View.GONE );
		}
		final EditText etName = (EditText) findViewById( R.id.etName );
		etName.setText( getIntent().getStringExtra( "NAME" ) );

		findViewById( R.id.btnSave ).setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View v ){
				Intent data = new Intent();
				data.putExtra( "NAME", etName.getText().toString() );
				data.putExtra( "SCORE", score );
				data.putExtra( "CODI_RECORD", codiRecord );
				setResult( MainActivity.RECORD_SAVE, data );
				finish();
			}
		});
		findViewById( R.id.btnCancel ).setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View v ){
				// Leaves the RECORD_DONT_SAVE result set in onCreate.
				finish();
			}
		});
	}
}
