/*
 * Sends plain text to any app that accepts ACTION_SEND, through a system chooser titled with the
 * subject, so the user picks the target each time.
 */
package com.torvitra.solitaires.freecell.utils;

import android.app.Activity;
import android.content.Intent;

public class AppUtils
{
// Compartir un text amb les aplicacions que l'accepten
	public static void shareToSocialApps( Activity activity, String subject, String text ){
		Intent intent = new Intent( Intent.ACTION_SEND );
		intent.setType( "text/plain" );
		intent.putExtra( Intent.EXTRA_SUBJECT, subject );
		intent.putExtra( Intent.EXTRA_TEXT, text );
		activity.startActivity( Intent.createChooser( intent, subject ) );
	}
}
