/*
 * Runs Spider through the app under Robolectric: start reaches the main menu by pressing Back
 * during the logo, spider picks 1, 2 or 4 suits by handing the menu's result back to MainActivity,
 * and gameView exposes the dealt Partida. Most tests then empty the ten game piles into the stock
 * and build exact positions with posa, so each check starts from known cards rather than a random
 * deal. Moves are made as a player would, by dragging, tapping or pressing undo, and the outcome
 * is read from pile counts, face-up state, score and the next activity started.
 */
package com.torvitra.solitaires.freecell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sybenex.solitaire.GameView;
import com.sybenex.solitaire.classes.Carta;
import com.sybenex.solitaire.classes.Partida;
import com.sybenex.solitaire.classes.PartidaSpider;
import com.sybenex.solitaire.classes.Pila;

// Spider with 1, 2 and 4 suits: chosen from the main menu and played in the game view
@RunWith(RobolectricTestRunner.class)
public class SpiderTest
{
	/**
	 * First of ten consecutive game piles; the stock is pile 0.
	 */
	private static final int J = PartidaSpider.PILA_JOC1;
	private static final int S = Carta.PAL_PIQUES;
	private static final int H = Carta.PAL_CORS;
	/**
	 * King down to two of one suit; adding an ace completes the 13 cards of a full run.
	 */
	private static final int[] RUN = {13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
	private ActivityController<MainActivity> app;
	private MainActivity activity;
	private GameView view;
	
	// The app shown; with back, Back during the logo has shown the main menu
	private void start (final boolean back)
	{
		// Only created, so the Back below reaches the activity while the logo is still up.
		app = Robolectric.buildActivity(MainActivity.class).create();
		activity = app.get();
		if (back)
		{
			// The logo leaves the window and stops, as on a device (Robolectric would run it on)
			activity.findViewById(R.id.imLogoTorvitra).clearAnimation();
			// Back during the logo leads to the main menu; without it the app opens straight on
			// the game page, which start(false) relies on.
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
		app.start().resume().visible();
	}
	
	// Spider from the menu; clear puts the game piles back into the stock
	private void spider (final int choice, final boolean clear)
	{
		start(true);
		activity.findViewById(R.id.mnu_spider).performClick();
		// The menu starts a chooser for a result; the choice handed back as the result code picks
		// the suits, 0, 1 and 2 dealing 1, 2 and 4 as eachChoiceDealsItsSpider checks.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), choice, null);
		GameTouch.idle(1);
		view = GameTouch.gameView(activity);
		// Clearing leaves all 104 cards in the stock, which posa then draws from.
		if (clear) for (int i = J; i < J + 10; i++) pila(i).copiaCartesA(pila(0));
	}
	
	private Pila pila (final int n)
	{
		return view.getPartida().getPila(n);
	}
	
	// Moves cards of a suit from the stock onto pile n, face up; gives the last one
	private Carta posa (final int n, final int pal, final int... nums)
	{
		Carta res = null;
		for (int num : nums)
		{
			// With several copies of a card, as in one or two suits, the last match in the stock
			// is taken.
			for (Carta c : pila(0).getCartes())
				if ((c.getNum() == num) && (c.getPal() == pal)) res = c;
			pila(0).copiaCartaA(res, pila(n));
			// Opened here, so a caller wanting a hidden card calls hide on the result.
			res.open();
		}
		return res;
	}
	
	private String piles ()
	{
		// The piles as JSON, so two layouts can be compared as strings.
		return activity.getJson().toJson(GameTouch.gameView(activity).getPartida().piles);
	}
	
	private void undo ()
	{
		activity.findViewById(R.id.btnUndo).performClick();
	}
	
	@Test
	public void menuShowsOnlySpiderAndItsBestScores ()
	{
		// 321 is stored as the best for the second Spider record code, and the menu shows it
		// against score_spider2 only.
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", MainActivity.MODE_PRIVATE).edit()
			.putInt(MainActivity.SETTING_MAX_SCORE + "_" + PartidaSpider.CODI_RECORD[1], 321).commit();
		start(true);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mnu_spider).getVisibility());
		for (int id : new int[] {R.id.mnu_klondike, R.id.mnu_pyramid, R.id.mnu_free_cell, R.id.mnu_memory})
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		final int[] scores = {R.id.score_spider1, R.id.score_spider2, R.id.score_spider4};
		for (int i = 0; i < 3; i++)
			assertTrue(((TextView) activity.findViewById(scores[i])).getText().toString().endsWith((i == 1) ? ": 321" : ": 0"));
		activity.findViewById(R.id.mnu_spider).performClick();
		// Choosing Spider opens ComboActivity to pick the suits.
		assertEquals(ComboActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void eachChoiceDealsItsSpider ()
	{
		final int[] suits = {1, 2, 4};
		for (int i = 0; i < 3; i++)
		{
			spider(i, false);
			// The game number is 4 for one suit, 5 for two and 6 for four.
			assertEquals(4 + i, view.getGame());
			final Set<Integer> pals = new HashSet<Integer>();
			for (Pila p : view.getPartida().piles) for (Carta c : p.getCartes()) pals.add(c.getPal());
			assertEquals(suits[i], pals.size());
			// 50 cards stay in the stock and 54 are dealt, as 104 cards after a clear shows; with
			// 6 on J+3 and 5 on J+4, that is four piles of 6 and six of 5.
			assertEquals(50, pila(0).getNumCartes());
			assertEquals(6, pila(J + 3).getNumCartes());
			assertEquals(5, pila(J + 4).getNumCartes());
			// Only the top card is dealt face up; index 4, just below the top of a 6-card pile, is
			// face down.
			assertTrue(pila(J).getTopCarta().isOpen() && !pila(J).getCarta(4).isOpen());
		}
	}
	
	@Test
	public void dragMovesOneSuitRunAndTurnsUpTheCardLeft ()
	{
		spider(PartidaSpider.SPIDER_2PALS, true);
		// A hidden spade 3 under a heart 7-6 run, and a spade 8 alone on the next pile.
		posa(J, S, 3).hide();
		posa(J, H, 7, 6);
		posa(J + 1, S, 8);
		// Dragging the heart 7 carries the 6 above it; the spade 8 takes it, so the target may
		// differ in suit as long as the run itself is one suit.
		GameTouch.drag(view, pila(J).getCarta(1), pila(J + 1));
		assertEquals(3, pila(J + 1).getNumCartes());
		assertEquals(1, pila(J).getNumCartes());
		// The spade 3 left alone is turned face up.
		assertTrue(pila(J).getTopCarta().isOpen());
	}
	
	@Test
	public void mixedSuitRunDoesNotMove ()
	{
		spider(PartidaSpider.SPIDER_2PALS, true);
		posa(J, H, 7);
		posa(J, S, 6);
		posa(J + 1, S, 8);
		// Heart 7 under spade 6 is in sequence but mixed in suit, so dragging from the 7 is
		// refused and both piles keep their cards.
		GameTouch.drag(view, pila(J).getCarta(0), pila(J + 1));
		assertEquals(2, pila(J).getNumCartes());
		assertEquals(1, pila(J + 1).getNumCartes());
	}
	
	@Test
	public void stockTapDealsTen ()
	{
		spider(PartidaSpider.SPIDER_1PAL, false);
		// A tap on the stock deals one face-up card to each of the ten game piles: 50 becomes 40.
		GameTouch.tap(view, pila(0));
		assertEquals(40, pila(0).getNumCartes());
		for (int i = J; i < J + 10; i++) assertTrue(pila(i).getTopCarta().isOpen());
		assertEquals(6, pila(J + 9).getNumCartes());
	}
	
	@Test
	public void emptyPileBlocksTheDeal ()
	{
		spider(PartidaSpider.SPIDER_1PAL, false);
		// Emptying one game pile into the stock makes 55 there; the deal is then refused and no
		// pile grows.
		pila(J + 5).copiaCartesA(pila(0));
		GameTouch.tap(view, pila(0));
		assertEquals(55, pila(0).getNumCartes());
		assertEquals(6, pila(J).getNumCartes());
	}
	
	@Test
	public void undoTakesBackTheLastMoveOrDeal ()
	{
		spider(PartidaSpider.SPIDER_1PAL, true);
		// Spades 13 down to 4, one per pile, leave 94 cards in the stock.
		for (int i = 0; i < 10; i++) posa(J + i, S, 13 - i);
		// The 12 goes onto the 13 on pile J.
		GameTouch.drag(view, pila(J + 1).getTopCarta(), pila(J));
		assertEquals(2, pila(J).getNumCartes());
		undo();
		assertEquals(1, pila(J).getNumCartes());
		assertEquals(12, pila(J + 1).getTopCarta().getNum());
		// A deal takes ten, 94 becoming 84, and its undo puts all ten back.
		GameTouch.tap(view, pila(0));
		assertEquals(84, pila(0).getNumCartes());
		undo();
		assertEquals(94, pila(0).getNumCartes());
	}
	
	@Test
	public void completeRunLeavesTheGamePilesAndScores ()
	{
		spider(PartidaSpider.SPIDER_4PALS, true);
		// Pile J holds hearts K to 2; J+1 a hidden spade 5 under the heart ace that completes the
		// run.
		posa(J, H, RUN);
		posa(J + 1, S, 5).hide();
		posa(J + 1, H, 1);
		// The longest pile ends above the bottom row
		assertTrue(view.getCartaRect(pila(J).getTopCarta()).bottom <= view.getPilaRect(pila(0)).top);
		// Dropping the ace finishes K to A, which leaves pile J for the first final pile; the
		// spade 5 under the ace is turned up.
		GameTouch.drag(view, pila(J + 1).getTopCarta(), pila(J));
		assertEquals(0, pila(J).getNumCartes());
		assertEquals(13, pila(PartidaSpider.PILA_FINAL1).getNumCartes());
		assertTrue(pila(J + 1).getTopCarta().isOpen());
		assertEquals(105, view.getPartida().getPunts());
	}
	
	@Test
	public void eightRunsEndTheGameWithTheNotice ()
	{
		spider(PartidaSpider.SPIDER_1PAL, true);
		// Each final pile from PILA_FINAL1 up to, not including, PILA_FINAL8 gets a full spade
		// run, K to 2 then the ace; with one suit the 104 spades hold eight of each card.
		for (int f = PartidaSpider.PILA_FINAL1; f < PartidaSpider.PILA_FINAL8; f++)
		{
			posa(f, S, RUN);
			posa(f, S, 1);
		}
		posa(J, S, RUN);
		posa(J + 1, S, 1);
		// The drag finishes the last run, which fills the eighth final pile and ends the game.
		GameTouch.drag(view, pila(J + 1).getTopCarta(), pila(J));
		assertTrue(view.getPartida().isGameOver());
		// The game-over notice is the QueryActivity started next.
		assertEquals(QueryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void eachGameKeepsItsOwnSavedSlot ()
	{
		// Without Back the app opens on FreeCell, and its layout is taken once it settles.
		start(false);
		GameTouch.idle(3);
		final String freeCell = piles();
		app.pause().stop().destroy();
		spider(PartidaSpider.SPIDER_2PALS, false);
		// The tap changes the layout, so finding it again later shows the saved game came back
		// rather than a new deal.
		GameTouch.tap(view, pila(0));
		final String deal = piles();
		app.pause().stop().destroy();
		start(false);
		GameTouch.idle(3);
		// Each game comes back as it was left: FreeCell from its own slot, untouched by the Spider
		// game played between.
		assertEquals(freeCell, piles());
		spider(PartidaSpider.SPIDER_2PALS, false);
		assertEquals(deal, piles());
	}
	
	@Test
	public void movesNeedAFaceUpRunAndACardOneHigherOrAnEmptyGamePile ()
	{
		spider(PartidaSpider.SPIDER_2PALS, true);
		final Carta tapada = posa(J, S, 9);
		// A face-down spade 9 cannot be moved at all.
		tapada.hide();
		final Carta set = posa(J + 1, H, 7);
		final Partida p = view.getPartida();
		assertFalse(p.validaMoviment(tapada));
		// The heart 7 onto a spade 9 is refused: the target must be exactly one higher.
		assertFalse(p.validaMoviment(set, posa(J + 2, S, 9)));
		// An empty game pile takes it; J+3 is empty after the clear.
		assertTrue(p.validaMoviment(set, pila(J + 3)));
		// A final pile takes no single card; runs reach one only when complete.
		assertFalse(p.validaMoviment(set, pila(PartidaSpider.PILA_FINAL1)));
	}
	
	@Test
	public void autoMovePrefersTheSameSuitThenAnEmptyPile ()
	{
		spider(PartidaSpider.SPIDER_2PALS, true);
		final Carta set = posa(J + 1, H, 7);
		posa(J + 2, S, 8);
		posa(J + 3, H, 8);
		final Partida p = view.getPartida();
		// With a spade 8 and a heart 8 both one higher, the heart 8 of the card's own suit wins.
		assertSame(pila(J + 3), p.getAutoMove(set));
		pila(J + 3).copiaCartesA(pila(0));
		// With the heart 8 gone, the spade 8 is next.
		assertSame(pila(J + 2), p.getAutoMove(set));
		pila(J + 2).copiaCartesA(pila(0));
		// With no 8 left, the move goes to an empty game pile, the first of them being J.
		assertSame(pila(J), p.getAutoMove(set));
	}
	
	@Test
	public void hintGivesAUsefulMoveOnly ()
	{
		spider(PartidaSpider.SPIDER_2PALS, true);
		posa(J, S, 2).hide();
		final Carta set = posa(J, H, 7);
		final Carta vuit = posa(J + 1, S, 8);
		final Partida p = view.getPartida();
		// The hint is the card to move and its target: the heart 7 onto the spade 8, which
		// uncovers the hidden spade 2.
		assertArrayEquals(new Carta[] {set, vuit}, p.detectAvailableMovement());
		p.completa(set, vuit);
		assertTrue(pila(J).getTopCarta().isOpen());
		// Though empty game piles could still take a card, no hint is given.
		assertNull(p.detectAvailableMovement());
	}
	
	@Test
	public void aDealCanCompleteARun ()
	{
		spider(PartidaSpider.SPIDER_1PAL, true);
		posa(J, S, RUN);
		// Pile J holds spades K to 2 and the other nine get one spade each, 1 to 9, so no game
		// pile is empty and the deal is allowed.
		for (int i = 1; i < 10; i++) posa(J + i, S, i);
		// An ace on top of the stock goes to the first game pile
		posa(0, S, 1);
		// The deal puts the ace on the 2 of pile J; the finished run then goes to the first final
		// pile, leaving J empty.
		GameTouch.tap(view, pila(0));
		assertEquals(13, pila(PartidaSpider.PILA_FINAL1).getNumCartes());
		assertEquals(0, pila(J).getNumCartes());
	}
}
