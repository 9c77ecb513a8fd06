/*
 * Services the hosting activity gives GameView: the Gson for saving, restoring and comparing
 * games, game-over and undo notices, card and table bitmaps, orientation, sounds by index and
 * dp-to-pixel conversion.
 */
package com.sybenex.solitaire;

import android.graphics.Bitmap;

import com.google.gson.Gson;

//==========================
// El que l'activitat ofereix a la vista del joc
//==========================
public interface MainInterface
{
	public Gson getJson ();
	public void onGameOver ();
	public void onUndoChange ();
	public boolean isInFront ();
	public boolean isRandomRevers ();
	public Bitmap getReversBitmap ();
	public void nextRevers ();
	public boolean isRandomBackground ();
	public Bitmap getBackgroundBitmap ();
	public void nextBackground ();
	public Bitmap getFrontalBitmap (int numberCard, int palIndex);
	public Bitmap getCartaFocused ();
	public boolean isLandscape ();
	public void playSound (int index);
	public int getPixels (int dps);
}
