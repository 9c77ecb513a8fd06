package com.torvitra.solitaires.freecell;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the main looper, so worker threads can reach the pages through it.
 */
public class AppHandler extends Handler
{
	private AppActivity activity = 																null;

	public AppHandler( AppActivity activity )
	{
		super( Looper.getMainLooper() );
		this.activity = activity;
	}
	@Override
	public void handleMessage( Message msg ){
		activity.refresh( msg.getData() );
	}
}
