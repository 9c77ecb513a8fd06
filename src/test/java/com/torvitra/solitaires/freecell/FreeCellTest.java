/*
 * Robolectric tests of FreeCell, started as the app starts and played with GameTouch drags and
 * taps on the drawn cards. start must run first, because it sets the view and partida fields that
 * every helper reads. posa builds any position by moving a chosen card onto a pile's top with
 * copiaCartaA, outside the move rules. Each test then checks pile numbers, the score or the JSON
 * map after a move. The last tests ask validaMoviment and validaCartaUtilitzable directly about
 * the rules for colour, rank, empty piles, final piles and how long a run may be.
 */
package com.torvitra.solitaires.freecell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sybenex.solitaire.GameView;
import com.sybenex.solitaire.classes.Carta;
import com.sybenex.solitaire.classes.Partida;
import com.sybenex.solitaire.classes.PartidaFreeCell;
import com.sybenex.solitaire.classes.Pila;

// FreeCell (game 3) from the app's start, played by touches; then its rules through the Partida
@RunWith(RobolectricTestRunner.class)
public class FreeCellTest
{
	/**
	 * Both fields are set by start, and partida must be read again after any new deal.
	 */
	private GameView view;
	private Partida partida;
	
	private MainActivity start ()
	{
		final MainActivity activity = GameTouch.startApp();
		view = GameTouch.gameView(activity);
		partida = view.getPartida();
		return activity;
	}
	
	private Carta carta (final int num, final int pal)
	{
		// The search covers every pile, including cells and final piles, so a card is found
		// wherever posa last left it.
		for (Pila pila : partida.piles)
			for (Carta c : pila.getCartes())
				if ((c.getNum() == num) && (c.getPal() == pal)) return c;
		return null;
	}
	
	// Sets up the deal: the card goes to the top of the pile
	private Carta posa (final int num, final int pal, final int pila)
	{
		final Carta c = carta(num, pal);
		// copiaCartaA does not go through validaMoviment, so the move can break the game's rules.
		partida.getPila(c.getNumPila()).copiaCartaA(c, partida.getPila(pila));
		return c;
	}
	
	@Test
	public void dragsToACellAGamePileAndAFinalPileScore ()
	{
		start();
		// The top card of the first game pile always fits an empty cell, and the move scores.
		final Carta c = partida.getPila(PartidaFreeCell.PILA_JOC1).getTopCarta();
		GameTouch.drag(view, c, partida.getPila(PartidaFreeCell.PILA_CEL1));
		assertEquals(PartidaFreeCell.PILA_CEL1, c.getNumPila());
		int punts = partida.getPunts();
		assertTrue(punts > 0);
		
		posa(10, Carta.PAL_DIAMANTS, PartidaFreeCell.PILA_JOC2);
		// A black 9 on a red 10 is accepted, and it scores more.
		GameTouch.drag(view, posa(9, Carta.PAL_PIQUES, PartidaFreeCell.PILA_JOC3), partida.getPila(PartidaFreeCell.PILA_JOC2));
		assertEquals(PartidaFreeCell.PILA_JOC2, carta(9, Carta.PAL_PIQUES).getNumPila());
		assertTrue(partida.getPunts() > punts);
		punts = partida.getPunts();
		
		// An ace can open an empty final pile.
		GameTouch.drag(view, posa(1, Carta.PAL_CORS, PartidaFreeCell.PILA_JOC4), partida.getPila(PartidaFreeCell.PILA_FINAL1));
		assertEquals(PartidaFreeCell.PILA_FINAL1, carta(1, Carta.PAL_CORS).getNumPila());
		assertTrue(partida.getPunts() > punts);
		
		// The 8 of clubs is black like the 9 of spades: refused, nothing changes
		final Carta vuit = posa(8, Carta.PAL_TREBOLS, PartidaFreeCell.PILA_JOC5);
		// The JSON snapshot shows that a refused drop leaves every pile and the score exactly as
		// they were.
		final String abans = view.getJsonMapa();
		GameTouch.drag(view, vuit, partida.getPila(PartidaFreeCell.PILA_JOC2));
		assertEquals(abans, view.getJsonMapa());
	}
	
	@Test
	public void tapMovesWhereGetAutoMoveSaysAndUndoTakesItBack ()
	{
		final MainActivity activity = start();
		final String abans = view.getJsonMapa();
		final Carta c = partida.getPila(PartidaFreeCell.PILA_JOC8).getTopCarta();
		// The target is read before the tap, so the test checks that the tap sends the card where
		// getAutoMove said.
		final Pila desti = partida.getAutoMove(c);
		GameTouch.tap(view, c);
		assertEquals(desti.getNumPila(), c.getNumPila());
		// Undo brings back the exact JSON from before the tap.
		activity.findViewById(R.id.btnUndo).performClick();
		assertEquals(abans, view.getJsonMapa());
		// Nothing left to undo: the button is off
		assertFalse(activity.findViewById(R.id.btnUndo).hasOnClickListeners());
	}
	
	// A run of 3 on the 10 of diamonds: refused with no free cell, moved with 2
	@Test
	public void aRunMovesOnlyWithinTheFreeCellLimit ()
	{
		start();
		posa(10, Carta.PAL_DIAMANTS, PartidaFreeCell.PILA_JOC2);
		final Carta nou = posa(9, Carta.PAL_PIQUES, PartidaFreeCell.PILA_JOC1);
		posa(8, Carta.PAL_CORS, PartidaFreeCell.PILA_JOC1);
		posa(7, Carta.PAL_TREBOLS, PartidaFreeCell.PILA_JOC1);
		// Kings fill pile numbers 1 to 4, which are the cells, so no cell is free for the run of
		// three.
		for (int pal = 1; pal <= 4; pal++) posa(13, pal, pal);
		GameTouch.drag(view, nou, partida.getPila(PartidaFreeCell.PILA_JOC2));
		assertEquals(PartidaFreeCell.PILA_JOC1, nou.getNumPila());
		// Two kings leave the cells, and two free cells allow (2 + 1) = 3 cards, so the run now
		// moves.
		posa(13, 1, PartidaFreeCell.PILA_JOC3);
		posa(13, 2, PartidaFreeCell.PILA_JOC3);
		GameTouch.drag(view, nou, partida.getPila(PartidaFreeCell.PILA_JOC2));
		assertEquals(PartidaFreeCell.PILA_JOC2, carta(7, Carta.PAL_TREBOLS).getNumPila());
	}
	
	@Test
	public void theLastMoveEndsTheGameAndANewBestIsSaved ()
	{
		final MainActivity activity = start();
		for (int pal = 1; pal <= 4; pal++)
			for (int num = 1; num <= 13; num++) posa(num, pal, PartidaFreeCell.PILA_FINAL1 + pal - 1);
		// The king of spades is taken out again, so that one drag ends the game.
		final Carta rei = posa(13, Carta.PAL_PIQUES, PartidaFreeCell.PILA_JOC1);
		GameTouch.drag(view, rei, partida.getPila(PartidaFreeCell.PILA_FINAL4));
		assertTrue(partida.isGameOver());
		// After the game is over the undo button has no listener.
		assertFalse(activity.findViewById(R.id.btnUndo).hasOnClickListeners());
		final int best = view.getMaxScore();
		final Intent notice = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(QueryActivity.class.getName(), notice.getComponent().getClassName());
		shadowOf(activity).receiveResult(notice, MainActivity.RETURN_ACCEPT, null);
		// The best score is stored under SETTING_MAX_SCORE with the _SOLITARIO_FREE_CELL suffix.
		assertEquals(best, activity.getPreferences(0).getInt(MainActivity.SETTING_MAX_SCORE + "_SOLITARIO_FREE_CELL", 0));
		assertTrue(best > 0);
		// After the notice is accepted, the name entry for the records opens.
		assertEquals(GameScoreActivity.class.getName(),
			shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertNotSame(partida, view.getPartida());
		// A new deal has replaced the old one, and its first game pile holds 7 cards.
		assertEquals(7, view.getPartida().getPila(PartidaFreeCell.PILA_JOC1).getNumCartes());
	}
	
	@Test
	public void withHintsOnAMoveMarksALegalMove ()
	{
		final MainActivity activity = start();
		activity.findViewById(R.id.btnConfig).performClick();
		// Hints are switched on, and only the deal Play starts next uses the new option.
		activity.findViewById(R.id.showHintsSurface).performClick();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		activity.findViewById(R.id.btnPlay).performClick();
		partida = view.getPartida();
		assertTrue(partida.getConfig().showHint);
		posa(1, Carta.PAL_PIQUES, PartidaFreeCell.PILA_JOC2);
		GameTouch.drag(view, partida.getPila(PartidaFreeCell.PILA_JOC1).getTopCarta(), partida.getPila(PartidaFreeCell.PILA_CEL1));
		final Carta[] pista = view.getCartesFocused();
		// A null second card means the target is the pile getAutoMove picks, as in the other
		// tests.
		final Pila desti = (pista[1] != null) ? partida.getPila(pista[1].getNumPila()) : partida.getAutoMove(pista[0]);
		assertTrue(partida.validaMoviment(pista[0], desti));
	}
	
	@Test
	public void movesFollowColourRankEmptyPileAndFinalOrder ()
	{
		start();
		final Pila joc2 = partida.getPila(PartidaFreeCell.PILA_JOC2);
		final Pila final1 = partida.getPila(PartidaFreeCell.PILA_FINAL1);
		final Pila buida = partida.getPila(PartidaFreeCell.PILA_JOC8);
		posa(10, Carta.PAL_DIAMANTS, PartidaFreeCell.PILA_JOC2);
		// A red 9 on a red 10 is refused because the colours match.
		assertFalse(partida.validaMoviment(posa(9, Carta.PAL_CORS, PartidaFreeCell.PILA_JOC3), joc2));
		// An 8 on a 10 is refused because the card must be exactly one lower.
		assertFalse(partida.validaMoviment(posa(8, Carta.PAL_PIQUES, PartidaFreeCell.PILA_JOC4), joc2));
		assertTrue(partida.validaMoviment(posa(9, Carta.PAL_TREBOLS, PartidaFreeCell.PILA_JOC5), joc2));
		// Only the top card or a run is picked up
		final Carta sota = posa(12, Carta.PAL_TREBOLS, PartidaFreeCell.PILA_JOC6);
		posa(3, Carta.PAL_TREBOLS, PartidaFreeCell.PILA_JOC6);
		assertFalse(partida.validaMoviment(sota));
		
		// A 2 cannot open an empty final pile.
		assertFalse(partida.validaMoviment(posa(2, Carta.PAL_CORS, PartidaFreeCell.PILA_JOC6), final1));
		partida.completa(posa(1, Carta.PAL_CORS, PartidaFreeCell.PILA_JOC7), final1);
		// Once the ace of hearts opens the pile, only the 2 of hearts may follow it.
		assertFalse(partida.validaMoviment(posa(2, Carta.PAL_DIAMANTS, PartidaFreeCell.PILA_JOC7), final1));
		assertTrue(partida.validaMoviment(carta(2, Carta.PAL_CORS), final1));
		
		// Emptying the eighth game pile gives an empty pile that takes any card.
		buida.copiaCartesA(partida.getPila(PartidaFreeCell.PILA_BARALLA));
		assertTrue(partida.validaMoviment(carta(9, Carta.PAL_CORS), buida));
	}
	
	// Run of 4 with one empty game pile: (cells + 1) x 2, the target pile not counted
	@Test
	public void runLimitCountsFreeCellsAndEmptyPiles ()
	{
		start();
		final Pila buida = partida.getPila(PartidaFreeCell.PILA_JOC8);
		// This leaves one empty game pile for the run limit to count.
		buida.copiaCartesA(partida.getPila(PartidaFreeCell.PILA_BARALLA));
		final Carta nou = posa(9, Carta.PAL_PIQUES, PartidaFreeCell.PILA_JOC1);
		posa(8, Carta.PAL_CORS, PartidaFreeCell.PILA_JOC1);
		posa(7, Carta.PAL_TREBOLS, PartidaFreeCell.PILA_JOC1);
		posa(6, Carta.PAL_DIAMANTS, PartidaFreeCell.PILA_JOC1);
		posa(10, Carta.PAL_CORS, PartidaFreeCell.PILA_JOC2);
		// Kings in three cells leave one free cell. With one empty pile the limit is (1 + 1) x 2 =
		// 4, so the run of four fits the occupied pile.
		for (int pal = 1; pal <= 3; pal++) posa(13, pal, pal);
		assertTrue(partida.validaMoviment(nou, partida.getPila(PartidaFreeCell.PILA_JOC2)));
		// When the empty pile is the target it is not counted, so the limit is (1 + 1) = 2 and
		// four cards are refused.
		assertFalse(partida.validaMoviment(nou, buida));
		// A two-card run, the 7 and the 6, fits within that limit of 2.
		assertTrue(partida.validaMoviment(carta(7, Carta.PAL_TREBOLS), buida));
		posa(13, 4, PartidaFreeCell.PILA_CEL4);
		// With all four cells full the limit drops to (0 + 1) x 2 = 2, so the nine's run of four
		// can no longer be moved.
		assertFalse(partida.validaCartaUtilitzable(nou));
		// A cell that already holds a card takes no other.
		assertFalse(partida.validaMoviment(carta(13, 1), partida.getPila(PartidaFreeCell.PILA_CEL4)));
	}
}
