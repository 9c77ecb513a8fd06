/*
 * Shows a question whose texts and buttons all come from the starting intent's extras, and answers
 * it through the result code. Cancel and Back keep the RETURN_CANCEL default, so only the accept
 * button changes it.
 */
package com.torvitra.solitaires.freecell;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows CAPTION, MESSAGE and SUBMESSAGE (when not null) and finishes with RETURN_ACCEPT or
 * RETURN_CANCEL.
 */
public class QueryActivity extends Activity
{
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView( R.layout.activity_query );
		// Back answers cancel.
		setResult( MainActivity.RETURN_CANCEL );

		// getExtras is null when the intent carries no extras, so every caller must pass at least
		// the texts.
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById( R.id.tvCaption )).setText( extras.getString( "CAPTION" ) );
		((TextView) findViewById( R.id.tvMessage )).setText( extras.getString( "MESSAGE" ) );
		TextView tvSubmessage = (TextView) findViewById( R.id.tvSubmessage );
		if(extras.getString( "SUBMESSAGE" ) != null){
			tvSubmessage.setText( extras.getString( "SUBMESSAGE" ) );
		}else{
			// GONE also removes the view's space, so no blank line is left where the submessage
			// would be.
			tvSubmessage.setVisibility( View.GONE );
		}
// Botons
		View btnAccept = findViewById( R.id.btnAccept );
		// A missing flag reads as false, so each button stays hidden unless the caller asks for
		// it.
		btnAccept.setVisibility( extras.getBoolean( "SHOW_ACCEPT" ) ? View.VISIBLE : View.GONE );
		btnAccept.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View v ){
				setResult( MainActivity.RETURN_ACCEPT );
				finish();
			}
		});
		View btnCancel = findViewById( R.id.btnCancel );
		btnCancel.setVisibility( extras.getBoolean( "SHOW_CANCEL" ) ? View.VISIBLE : View.GONE );
		btnCancel.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View v ){
				// No setResult is needed here, because RETURN_CANCEL is already the result.
				finish();
			}
		});
	}
}
