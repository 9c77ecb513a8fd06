/*
 * Robolectric tests that drive the shared solitaire engine through MainActivity and then check the
 * Partida and GameView it holds. startMemory opens the menu and feeds the Memory choice back as an
 * activity result, so no menu dialog runs. cartesJoc and parella read the cards still in game
 * piles, which lets taps be aimed at known cards. Saved games, options and skins go through the
 * same preferences file, which the tests seed or read directly. Several tests take the activity
 * through a state change and then assert on the new state.
 */
package com.torvitra.solitaires.freecell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.sybenex.solitaire.GameView;
import com.sybenex.solitaire.classes.Carta;
import com.sybenex.solitaire.classes.Partida;
import com.sybenex.solitaire.classes.PartidaMemory;
import com.sybenex.solitaire.classes.Pila;

// The engine through MainActivity: Memory, save and restore, undo, new game, config, long press
@RunWith(RobolectricTestRunner.class)
public class EngineTest
{
	private static SharedPreferences settings ()
	{
		// These are the same preferences MainActivity opens with getPreferences.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", MainActivity.MODE_PRIVATE);
	}
	
	// The main menu (Back during the logo), then a Memory game as its menu entry's choice comes back
	private static MainActivity startMemory (final int level)
	{
		final MainActivity activity = GameTouch.startMenu();
		// The level is passed as the result code, as the menu's choice dialog would return it. The
		// idle then lets the posted deal work finish before any touch.
		activity.onActivityResult(MainActivity.REQUEST_MEMORY, level, null);
		GameTouch.idle(3);
		return activity;
	}
	
	private static List<Carta> cartesJoc (final Partida partida)
	{
		final List<Carta> cartes = new ArrayList<Carta>();
		for (Pila pila : partida.piles)
			if (pila.isPilaJoc()) cartes.addAll(pila.getCartes());
		return cartes;
	}
	
	// The first card that pairs with another (same number and suit), and its pair
	private static Carta[] parella (final Partida partida)
	{
		final List<Carta> cartes = cartesJoc(partida);
		// Identity comparison keeps a card from pairing with itself. The result is null once no
		// pair is left in play, which ends the loop that finishes the game.
		for (Carta a : cartes)
			for (Carta b : cartes)
				if ((a != b) && (a.getNum() == b.getNum()) && (a.getPal() == b.getPal())) return new Carta[] {a, b};
		return null;
	}
	
	@Test
	public void memoryNormalPlaysToTheEnd ()
	{
		final MainActivity activity = startMemory(PartidaMemory.MEMORY_NORMAL);
		final GameView view = GameTouch.gameView(activity);
		final Partida partida = view.getPartida();
		final List<Carta> cartes = cartesJoc(partida);
		// The normal level deals 16 cards face down.
		assertEquals(16, cartes.size());
		final Set<Integer> columnes = new HashSet<Integer>();
		for (Carta carta : cartes)
		{
			assertFalse(carta.isOpen());
			// Cards that share a left edge are in one column, so four distinct edges mean four
			// columns.
			columnes.add(view.getCartaRect(carta).left);
		}
		assertEquals(4, columnes.size());
		
		// A mismatch stays open until the next tap hides both
		Carta[] pair = parella(partida);
		Carta other = null;
		// The last card with a different number is kept, so it can never be the first card's
		// partner.
		for (Carta carta : cartes)
			if (carta.getNum() != pair[0].getNum()) other = carta;
		GameTouch.tap(view, pair[0]);
		GameTouch.tap(view, other);
		assertTrue(pair[0].isOpen() && other.isOpen());
		// This third tap both hides the mismatch and opens pair[1].
		GameTouch.tap(view, pair[1]);
		assertFalse(pair[0].isOpen() || other.isOpen());
		assertTrue(pair[1].isOpen());
		
		// A matching pair goes to the final pile and scores
		GameTouch.tap(view, pair[0]);
		assertEquals(2, partida.getPila(PartidaMemory.PILA_FINAL).getNumCartes());
		assertTrue(partida.getPunts() > 0);
		while ((pair = parella(partida)) != null)
		{
			GameTouch.tap(view, pair[0]);
			GameTouch.tap(view, pair[1]);
		}
		// All 16 cards are in the final pile, and the end of the game starts a QueryActivity
		// notice.
		assertEquals(16, partida.getPila(PartidaMemory.PILA_FINAL).getNumCartes());
		final Intent notice = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(QueryActivity.class.getName(), notice.getComponent().getClassName());
	}
	
	@Test
	public void memoryEasyAndDifficultDealTheirCards ()
	{
		// Easy deals 12 cards and difficult deals 24, against 16 for normal.
		assertEquals(12, cartesJoc(GameTouch.gameView(startMemory(PartidaMemory.MEMORY_EASY)).getPartida()).size());
		assertEquals(24, cartesJoc(GameTouch.gameView(startMemory(PartidaMemory.MEMORY_DIFFICULT)).getPartida()).size());
	}
	
	@Test
	public void backSavesTheGameAndANewStartRestoresIt ()
	{
		final MainActivity activity = startMemory(PartidaMemory.MEMORY_NORMAL);
		final GameView view = GameTouch.gameView(activity);
		final Carta[] pair = parella(view.getPartida());
		GameTouch.tap(view, pair[0]);
		GameTouch.tap(view, pair[1]);
		// One card is left open, so the restored game must also bring back an open card.
		GameTouch.tap(view, cartesJoc(view.getPartida()).get(0));
		final String saved = view.getJsonMapa();
		// Back finishes the activity and saves the running game as JSON.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		GameTouch.idle(1);
		assertTrue(activity.isFinishing());
		
		// A new start at the same level restores the saved game instead of dealing.
		final GameView restored = GameTouch.gameView(startMemory(PartidaMemory.MEMORY_NORMAL));
		// The clock runs on in the restored game
		assertEquals(saved.replaceAll("\"time\":\\d+", ""), restored.getJsonMapa().replaceAll("\"time\":\\d+", ""));
		assertTrue(cartesJoc(restored.getPartida()).get(0).isOpen());
		assertEquals(view.getPartida().getPunts(), restored.getPartida().getPunts());
	}
	
	@Test
	public void unreadableSavedGameGivesANewDeal ()
	{
		// A cut-off JSON under the saved-game key must give a full 52-card deal rather than a
		// failed start.
		settings().edit().putString(MainActivity.SETTING_PARTIDA_FREE_CELL, "{\"piles\":").commit();
		assertEquals(52, cartesJoc(GameTouch.gameView(GameTouch.startApp()).getPartida()).size());
	}
	
	// Plays the hinted move of the running FreeCell deal (a deal with none is dealt again)
	private static void juga (final MainActivity activity, final GameView view)
	{
		Carta[] moviment;
		while ((moviment = view.getPartida().detectAvailableMovement()) == null) activity.findViewById(R.id.btnPlay).performClick();
		// A null second card means the hint has no target card, so the destination is the pile
		// getAutoMove picks.
		final Pila desti = (moviment[1] != null) ? view.getPartida().getPila(moviment[1].getNumPila()) : view.getPartida().getAutoMove(moviment[0]);
		GameTouch.drag(view, moviment[0], desti);
	}
	
	@Test
	public void newGameAsksFirstWhenAScoredGameIsUnderWay ()
	{
		final MainActivity activity = GameTouch.startApp();
		final GameView view = GameTouch.gameView(activity);
		juga(activity, view);
		final Partida played = view.getPartida();
		activity.findViewById(R.id.btnPlay).performClick();
		// With a scored game under way, Play only opens a question, and the old game keeps running
		// until the answer.
		final Intent query = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(QueryActivity.class.getName(), query.getComponent().getClassName());
		assertTrue(view.isPlaying());
		shadowOf(activity).receiveResult(query, MainActivity.RETURN_ACCEPT, null);
		// Accepting replaces the Partida object, and the new deal is not yet being played.
		assertNotSame(played, view.getPartida());
		assertFalse(view.isPlaying());
	}
	
	@Test
	public void changedOptionGivesANoticeAndTheNextDealUsesIt ()
	{
		final MainActivity activity = GameTouch.startApp();
		final GameView view = GameTouch.gameView(activity);
		activity.findViewById(R.id.btnConfig).performClick();
		// This toggles the score display, which was on.
		activity.findViewById(R.id.showScoreSurface).performClick();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		final Intent notice = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(QueryActivity.class.getName(), notice.getComponent().getClassName());
		// The running game keeps its old config after the notice, and only the next deal takes the
		// new value.
		assertTrue(view.getGameConfig().showScore);
		activity.findViewById(R.id.btnPlay).performClick();
		assertFalse(view.getGameConfig().showScore);
		assertFalse(view.getShowScore());
	}
	
	@Test
	public void resetScoreZeroesTheScore ()
	{
		final MainActivity activity = GameTouch.startApp();
		final GameView view = GameTouch.gameView(activity);
		juga(activity, view);
		assertTrue(view.getMaxScore() > 0);
		activity.findViewById(R.id.btnConfig).performClick();
		activity.findViewById(R.id.resetScoreSurface).performClick();
		// Both the current score and the best score are set to zero, not just the current one.
		assertEquals(0, view.getPartida().getPunts());
		assertEquals(0, view.getMaxScore());
	}
	
	private static int pixel (final GameView view, final int x, final int y)
	{
		// The whole view is drawn into a bitmap so one pixel can be read. The real drawing this
		// needs comes from the NATIVE graphics mode.
		final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}
	
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chosenBackgroundRedrawsTheGame ()
	{
		final MainActivity activity = GameTouch.startApp();
		final GameView view = GameTouch.gameView(activity);
		activity.findViewById(R.id.btnConfig).performClick();
		activity.findViewById(R.id.backgroundSurface).performClick();
		final Intent combo = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The background choice offers 11 entries.
		assertEquals(11, combo.getStringArrayExtra("STRINGS").length);
		// Option 4 is the fourth background, foto04
		shadowOf(activity).receiveResult(combo, 4, null);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		final int expected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.foto04).getPixel(0, 0);
		// A point near the bottom left, away from the cards, must match the chosen background's
		// corner pixel.
		assertEquals(expected, pixel(view, 1, view.getHeight() - 40));
	}
	
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "land")
	public void landscapeUsesTheLandBackgrounds ()
	{
		// With the land qualifier, background setting 1 must draw foto02_land.
		settings().edit().putInt(MainActivity.SETTING_SKIN_BACKGROUND, 1).commit();
		final GameView view = GameTouch.gameView(GameTouch.startApp());
		final int expected = BitmapFactory.decodeResource(view.getResources(), R.drawable.foto02_land).getPixel(0, 0);
		assertEquals(expected, pixel(view, 1, view.getHeight() - 40));
	}
	
	@Test
	public void longPressTakesTheNextBackgroundAndBack ()
	{
		// The background is seeded at 2 and the card back at 5. Each long press should raise one
		// of them by one, to 3 and 6.
		settings().edit().putInt(MainActivity.SETTING_SKIN_BACKGROUND, 2).putInt(MainActivity.SETTING_SKIN_REVERS, 5).commit();
		final MainActivity activity = startMemory(PartidaMemory.MEMORY_NORMAL);
		final GameView view = GameTouch.gameView(activity);
		// A long press on the background changes the background, and one on a card changes the
		// card back.
		GameTouch.longPress(view, 1, view.getHeight() - 40);
		final float[] p = GameTouch.point(view, cartesJoc(view.getPartida()).get(0));
		GameTouch.longPress(view, p[0], p[1]);
		// The long press on a card changes its back but does not open it.
		assertFalse(cartesJoc(view.getPartida()).get(0).isOpen());
		// Finishing writes the skin settings so they can be read back.
		activity.finish();
		assertEquals(3, settings().getInt(MainActivity.SETTING_SKIN_BACKGROUND, -1));
		assertEquals(6, settings().getInt(MainActivity.SETTING_SKIN_REVERS, -1));
	}
	
	@Test
	public void scoreKeepsItsFloorAndTheBestScoreCarriesOver ()
	{
		final MainActivity activity = startMemory(PartidaMemory.MEMORY_NORMAL);
		final GameView view = GameTouch.gameView(activity);
		final Carta[] pair = parella(view.getPartida());
		GameTouch.tap(view, pair[0]);
		GameTouch.tap(view, pair[1]);
		final int best = view.getMaxScore();
		assertTrue(best > 0);
		// Thirty ACTION_BAIXAR_CARTA actions push the score down until it stops at -100. The best
		// score stays as it was.
		for (int i = 0; i < 30; i++) view.getPartida().addScore(Partida.ACTION_BAIXAR_CARTA);
		assertEquals(-100, view.getPartida().getPunts());
		assertEquals(best, view.getMaxScore());
		// newGame resets the current score to 0 but carries the best score over.
		activity.newGame();
		assertEquals(0, view.getPartida().getPunts());
		assertEquals(best, view.getMaxScore());
	}
}
