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
		int open = 0;
		for (Pila pila : view.getPartida().piles)
			for (Carta carta : pila.getCartes())
				if (carta.isOpen()) open++;
		assertEquals(52, open);
		assertNotNull(activity.getPreferences(0).getString(MainActivity.SETTING_ID_USER, null));
		
		final View root = activity.getWindow().getDecorView();
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
