package com.torvitra.solitaires.freecell;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows CAPTION and one row per entry of STRINGS. Tapping row i finishes with result code i.
 */
public class ComboActivity extends Activity
{
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView( R.layout.activity_combo );
		// Back leaves this result, which MainActivity ignores (0 would pick the first option).
		setResult( MainActivity.RETURN_NONE );

		TextView tvCaption = (TextView) findViewById( R.id.tvCaption );
		tvCaption.setText( getIntent().getStringExtra( "CAPTION" ) );
// Una fila per opció
		String[] strings = getIntent().getStringArrayExtra( "STRINGS" );
		LinearLayout comboSurface = (LinearLayout) findViewById( R.id.comboSurface );
		int padding = (int) (14 * getResources().getDisplayMetrics().density);
		for(int cont1=0;cont1<strings.length;cont1++){
			final int option = cont1;
			TextView row = new TextView( this );
			row.setText( strings[cont1] );
			row.setTextSize( 18 );
			row.setPadding( padding, padding, padding, padding );
			row.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick( View v ){
					setResult( option );
					finish();
				}
			});
			comboSurface.addView( row );
		}
	}
}
