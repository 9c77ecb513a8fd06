package com.torvitra.solitaires.freecell;

import android.os.Bundle;

/**
 * An activity that AppHandler refreshes with the data of each message.
 */
public interface AppActivity
{
	public void refresh( Bundle bundle );
}
