/*
 * Starts the app under Robolectric with native graphics and checks that the game page holds a full
 * FreeCell deal, face up and within the game area, and that a user id was stored; it then draws
 * the window to a PNG.
 */
package com.torvitra.solitaires.freecell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.sybenex.solitaire.GameView;
import com.sybenex.solitaire.classes.Carta;
import com.sybenex.solitaire.classes.PartidaFreeCell;
import com.sybenex.solitaire.classes.Pila;

// The app's start: logo, then the game page with a FreeCell deal; saves the screen to target/screen.png
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
	@Test
	public void startShowsFreeCellDeal () throws Exception
	{
		final MainActivity activity = GameTouch.startApp();
		final GameView view = GameTouch.gameView(activity);
		assertTrue(view.getPartida() instanceof PartidaFreeCell);
		// Deck, 4 free cells and 4 final piles empty; 8 game piles of face-up cards that fit the view
		final int[] cartes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 7, 7, 7, 6, 6, 6, 6};
		// Nine empty piles, then eight game piles of 7 and 6, make the 52 cards.
		for (int i = 0; i < cartes.length; i++)
		{
			final Pila pila = view.getPartida().getPila(i);
			assertEquals(cartes[i], pila.getNumCartes());
			for (Carta carta : pila.getCartes())
				assertTrue(carta.isOpen() && (view.getCartaRect(carta).bottom <= view.getPartida().gameHeight));
		}
		// A user id is stored in the activity's own preferences by the time the app starts.
		assertNotNull(activity.getPreferences(0).getString(MainActivity.SETTING_ID_USER, null));
		
		final View root = activity.getWindow().getDecorView();
		// Native graphics mode is what makes draw put real pixels in the bitmap; the output path
		// is relative to the working directory.
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
