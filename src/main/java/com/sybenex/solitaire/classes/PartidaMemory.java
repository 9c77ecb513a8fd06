/*
 * Runs a memory pairs game on the shared Partida board, with every card dealt face down into its
 * own pile and turned up two at a time. remena gathers all cards into the deck pile, shuffles them
 * and deals one hidden card to each of the 24 game piles. Each tap arrives through
 * completa(Carta): the first two cards from different piles stay open in cartaDestapada1 and
 * cartaDestapada2, a match of number and suit moves both to the final pile and scores, and a
 * mismatch stays visible until the next tap hides it. The difficulty index in numCartes picks the
 * deck, the record code and the final-pile count at which isGameOver reports a win. getPilaX and
 * getPilaY lay the game piles out as a grid of four columns by six rows.
 */
package com.sybenex.solitaire.classes;

import com.google.gson.annotations.Expose;
import com.sybenex.solitaire.GameView;

//==========================
public class PartidaMemory extends Partida
{
	//---------------------
	// Indexos de les pilas
	//---------------------
	public static final int PILA_BARALLA = 0;							
	public static final int PILA_FINAL = 1;	
	public static final int PILA_JOC1 = 2;
	public static final int PILA_JOC2 = 3;
	public static final int PILA_JOC3 = 4;
	public static final int PILA_JOC4 = 5;
	public static final int PILA_JOC5 = 6;
	public static final int PILA_JOC6 = 7;
	public static final int PILA_JOC7 = 8;
	public static final int PILA_JOC8 = 9;
	public static final int PILA_JOC9 = 10;
	public static final int PILA_JOC10 = 11;
	public static final int PILA_JOC11 = 12;
	public static final int PILA_JOC12 = 13;
	public static final int PILA_JOC13 = 14;
	public static final int PILA_JOC14 = 15;
	public static final int PILA_JOC15 = 16;
	public static final int PILA_JOC16 = 17;
	public static final int PILA_JOC17 = 18;
	public static final int PILA_JOC18 = 19;
	public static final int PILA_JOC19 = 20;
	public static final int PILA_JOC20 = 21;
	public static final int PILA_JOC21 = 22;
	public static final int PILA_JOC22 = 23;
	public static final int PILA_JOC23 = 24;
	public static final int PILA_JOC24 = 25;
	/**
	 * Deck (0) plus final pile (1) plus the 24 game piles numbered 2 to 25 inclusive gives 26.
	 */
	public static final int NUM_PILES = 26;
	/**
	 * getPilaX always lays piles out in 4 columns; the landscape value of 6 is only returned by
	 * getNumPilesRow and used as the divisor in calculaIncrementPiles.
	 */
	public static final int NUM_PILES_ROW = 4;
	public static final int NUM_PILES_ROW_LANDSCAPE = 6;
	
	//---------------------
	// Propietats del joc
	//---------------------
	private final boolean CAN_SHOW_SCORE = true;
	/**
	 * Each flag is returned unchanged by its matching can* getter, so only the score display is
	 * enabled for this game.
	 */
	private final boolean CAN_1CARD = false;
	private final boolean CAN_INFINITY_CYCLES = false;
	private final boolean CAN_LEFT_HANDED = false;
	private final boolean CAN_CLICK_MOVE = false;
	private final boolean CAN_CLICK_UNDO = false;
	private final boolean CAN_SHOW_HINT = false;
	
	//---------------------
	// Puntuacions per accio
	//---------------------
	private final static int[] SCORE = {0, 3, 5, 10, -10, -2, -1, 20, 20, -5, -2, -5, -1};
	
	//---------------------
	// Index de les imatges per cada pila
	//---------------------
	private final static int[] PILA_BITMAP_INDEX = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
													-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};		
	//---------------------
	// Dificultat en memory
	//---------------------	
	public static final int MEMORY_EASY = 0;
	public static final int MEMORY_NORMAL = 1;
	public static final int MEMORY_DIFFICULT = 2;
	
	public static final int BARALLA_REDUIDA = 0;
	public static final int BARALLA_NORMAL = 1;
	public static final int BARALLA_AMPLIADA = 2;
	
	/**
	 * Ordered like MEMORY_EASY, MEMORY_NORMAL and MEMORY_DIFFICULT, because getCodiRecord indexes
	 * it with numCartes.
	 */
	public static final String[] CODI_RECORD = {"SOLITARIO_MEMORY12","SOLITARIO_MEMORY16","SOLITARIO_MEMORY24"};
	
	/**
	 * Indexed by the same difficulty level and cast to int[] in the constructors, so each entry
	 * must be an int array.
	 */
	private static final Object[] BARALLES = {
		Carta.CARTES_BARALLA_MEMORY_EASY,
		Carta.CARTES_BARALLA_MEMORY_NORMAL,
		Carta.CARTES_BARALLA_MEMORY_DIFFICULT
	};
	// Control del joc
	//----------------
	private Carta cartaDestapada1 = null;
	private Carta cartaDestapada2 = null;
	/**
	 * Only ever reset to zero, when a pair is matched.
	 */
	private int hideCounter = 0;
	/**
	 * Holds a MEMORY_* level rather than a card count; it indexes BARALLES and CODI_RECORD and
	 * picks the target in isGameOver, so values outside 0 to 2 make those lookups throw or never
	 * report a win.
	 */
	@Expose
	private int numCartes = MEMORY_NORMAL;
	
	public PartidaMemory () 
	{
		super();
	}
	public PartidaMemory (final GameView owner) 
	{
		super(owner);
	}
	
	/**
	 * Always uses the normal deck, and numCartes keeps its MEMORY_NORMAL initial value, so the
	 * record code and win count match that deck.
	 */
	public PartidaMemory (final GameView owner, final int seed, final GameConfig config)
	{
		super(owner, seed, 2, (int[]) BARALLES[MEMORY_NORMAL], new int[]{1}, config);
	}
	
	/**
	 * BARALLES is indexed before the field is set, so a level outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException during construction.
	 */
	public PartidaMemory (final GameView owner, final int seed, final GameConfig config, final int numCartes)
	{
		super(owner, seed, 2, (int[]) BARALLES[numCartes], new int[]{1}, config);
		this.numCartes = numCartes;
	}
	
	@Override
	public void initPartida (final int width, final int height)
	{
		super.initPartida(width, height);
		
		// Runs after the base setup, then sets the score floor to -100.
		setMinScore(-100);
	}
	
	private void completa()
	{
		// Only acts once both cards of an attempt are set; with just one card open nothing is
		// checked.
		if ((cartaDestapada1 != null) && (cartaDestapada2 != null))
		{
			cartaDestapada1.open();
			cartaDestapada2.open();
			
			// A pair must match on both number and suit; for example two cards with equal numbers
			// but different suits are left open as a mismatch.
			if ((cartaDestapada1.getNum() == cartaDestapada2.getNum())
				& (cartaDestapada1.getPal() == cartaDestapada2.getPal()))
			{
				// Les parelles trobades van a la pila final
				final Pila pilaDesti = piles[PartidaMemory.PILA_FINAL];
				
				// Each card's current pile is found from its own pile number, so the cards can be
				// passed on whichever game piles they sit in.
				Pila pilaCarta = piles[cartaDestapada1.getNumPila()];
				if (pilaCarta != null) pilaCarta.copiaCartaA(cartaDestapada1, pilaDesti);
				pilaCarta = piles[cartaDestapada2.getNumPila()];	
				if (pilaCarta != null) pilaCarta.copiaCartaA(cartaDestapada2, pilaDesti);
				// Clearing both slots lets the next tap start a fresh attempt; a mismatch leaves
				// them set, which sends the next tap into the hiding branch of completa(Carta).
				cartaDestapada1 = null;
				cartaDestapada2 = null;
				hideCounter = 0;
				addScore(ACTION_PUJAR_CARTA);
			}
		}
	}
	
	//==================================================================================================
	//================================== GETS ==========================================================
	//==================================================================================================
	
	final public GameConfig getDefaultConfig ()
	{
		// A new default config is built on every call.
		return new GameConfig();
	}
	
	final public boolean canShowScore ()
	{
		return CAN_SHOW_SCORE;
	}
	
	final public boolean can_1card ()
	{
		return CAN_1CARD;
	}
	
	final public boolean canInfinityCycles ()
	{
		return CAN_INFINITY_CYCLES;
	}	

	public boolean canLeftHanded()
	{
		return CAN_LEFT_HANDED;
	}
	
	final public boolean canClickMove ()
	{
		return CAN_CLICK_MOVE;
	}	
	
	final public boolean canClickUndo ()
	{
		return CAN_CLICK_UNDO;
	}	
	
	final public boolean canShowHint ()
	{
		return CAN_SHOW_HINT;
	}	
	
	final public String getCodiRecord() 
	{
		// Throws if numCartes was set outside 0 to 2.
		return CODI_RECORD[numCartes];
	}
	
	final public int getPilaBitmapIndex (int numPila) 
	{
		// Every entry in the table is -1 and out-of-range indices also give -1, so any pile number
		// yields -1.
		return ((numPila >= 0) && (numPila < PILA_BITMAP_INDEX.length)) ? PILA_BITMAP_INDEX[numPila] : -1;
	}
	
	final public int getNumPilesRow()
	{
		// A square board counts as portrait and gets 4.
		return gameWidth > gameHeight ? NUM_PILES_ROW_LANDSCAPE : NUM_PILES_ROW;
	}
	
	final public int getNumPiles()
	{
		return NUM_PILES;
	}

	@Override
	public int getNumRows()
	{
		// Six rows of four game piles, matching the rows used in getPilaY.
		return 6;
	}
	
	//----------------------------------
	// Obte la puntuacions d'una accio
	//----------------------------------
	final public int getScore (final int action)
	{
		// SCORE has 13 entries, so action must be 0 to 12 or the lookup throws
		// ArrayIndexOutOfBoundsException.
		return SCORE[action];
	}
	
	//-----------------------------------------------------------
	// Comproba si una pila es una pila de la baralla del monton
	//-----------------------------------------------------------
	@Override
	final public boolean isPilaBaralla (final int numPila)
	{
		return numPila == PartidaMemory.PILA_BARALLA;
	}

	//---------------------------------------------------
	// Comproba si una pila es una pila de cartes destapades
	//---------------------------------------------------
	@Override
	final public boolean isPilaDestapades (final int numPila)
	{
		// No pile holds turned-up cards in this game, whatever the index.
		return false;
	}
	
	//--------------------------------------------------------------
	// Comproba si una pila es una pila final on es recopilen cartes
	//--------------------------------------------------------------
	@Override
	final public boolean isPilaFinal (final int numPila)
	{
		return numPila == PartidaMemory.PILA_FINAL;
	}

	@Override
	final public boolean isPilaJoc (final int numPila)
	{
		// True for indices 2 to 25 inclusive, the 24 dealt piles.
		return ((numPila >= PartidaMemory.PILA_JOC1) && (numPila <= PartidaMemory.PILA_JOC24));
	}
	
	@Override
	final public Pila getPilaBaralla()
	{
		return getPila(PartidaMemory.PILA_BARALLA);
	}
	
	private float calculaIncrementPiles(final int cardHeight, final int separaY)
	{
		// Spreads the space left under two card heights over 6 steps, capped at 0.6 of a card; for
		// gameHeight 1000, cardHeight 150 and separaY 10, gap is 690, incr is 115 and the cap of
		// 90 is returned.
		int gap = (gameHeight - cardHeight * 2) - separaY;
		float incrMax = cardHeight * 0.6F;
		float incr = (float) gap / NUM_PILES_ROW_LANDSCAPE;
		if (incr > incrMax) incr = incrMax;
		return incr;
	}
	
	//-----------------------------------------------------------------------
	// Posicio X de la pila: graella de 4 columnes centrada a la pantalla
	//-----------------------------------------------------------------------
	@Override
	final public int getPilaX (final Pila pila, final int cardWidth, final int separaX)
	{
		int x = 0;
		final int pilaIndex = pila.getNumPila();
		final int maxX = owner.getWidth();
		// Centres a block of four columns; for a width of 720, cardWidth 160 and separaX 10, the
		// block is 680 wide and gap is 20.
		final int gap = (maxX - (cardWidth + separaX) * NUM_PILES_ROW) / 2; // marge esquerra/dreta
		
		// Deck and final pile sit one column slot to the left of the grid, for example -170 + 20 =
		// -150 with the numbers above.
		if (pilaIndex == PILA_BARALLA) x = -(cardWidth  + separaX);
		else if (pilaIndex == PILA_FINAL) x = -(cardWidth  + separaX);
		else if (pila.isPilaJoc())
		{
			// The column is (pilaIndex - 2) mod 4; for example PILA_JOC7 (8) lands in column 2, x
			// = 340 before the margin.
			if (pilaIndex == PILA_JOC1) x = 0 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC2) x = 1 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC3) x = 2 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC4) x = 3 * (cardWidth + separaX);
			
			else if (pilaIndex == PILA_JOC5) x = 0 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC6) x = 1 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC7) x = 2 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC8) x = 3 * (cardWidth + separaX);
			
			else if (pilaIndex == PILA_JOC9) x = 0 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC10) x = 1 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC11) x = 2 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC12) x = 3 * (cardWidth + separaX);			
			
			else if (pilaIndex == PILA_JOC13) x = 0 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC14) x = 1 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC15) x = 2 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC16) x = 3 * (cardWidth + separaX);
			
			else if (pilaIndex == PILA_JOC17) x = 0 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC18) x = 1 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC19) x = 2 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC20) x = 3 * (cardWidth + separaX);
			
			else if (pilaIndex == PILA_JOC21) x = 0 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC22) x = 1 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC23) x = 2 * (cardWidth + separaX);
			else if (pilaIndex == PILA_JOC24) x = 3 * (cardWidth + separaX);
		}
		// Every pile, deck and final included, is shifted by the same centring margin.
		x += gap; // marge esquerra/dreta
		return x;
	}
		
	//---------------------------------------------------------------------
	// Posicio Y de la pila: 6 files de 4 piles; baralla i final fora de la pantalla
	//---------------------------------------------------------------------
	@Override
	public int getPilaY(final Pila pila, final int height, final int cardHeight, 
		final int separaY, final float incrementPile)
	{		
		float y = 0;
		calculaIncrementPiles(cardHeight, separaY);
		final int pilaIndex = pila.getNumPila();
		{
			// Deck and final pile sit one row slot above the grid, for example -160 with
			// cardHeight 150 and separaY 10.
			if (pilaIndex == PILA_BARALLA) y = -separaY  - cardHeight;
			else if (pilaIndex == PILA_FINAL) y = -separaY  - cardHeight;
			else if (pila.isPilaJoc())
			{			
				// The row is (pilaIndex - 2) divided by 4; for example PILA_JOC10 (11) is in row
				// 2, giving y = 2 * 160 = 320 with the numbers above.
				if (pilaIndex == PILA_JOC1) y = (cardHeight + separaY) * 0;
				else if (pilaIndex == PILA_JOC2) y = (cardHeight + separaY) * 0;
				else if (pilaIndex == PILA_JOC3) y = (cardHeight + separaY) * 0;
				else if (pilaIndex == PILA_JOC4) y = (cardHeight + separaY) * 0;
	
				else if (pilaIndex == PILA_JOC5) y = (cardHeight + separaY) * 1;
				else if (pilaIndex == PILA_JOC6) y = (cardHeight + separaY) * 1;
				else if (pilaIndex == PILA_JOC7) y = (cardHeight + separaY) * 1;
				else if (pilaIndex == PILA_JOC8) y = (cardHeight + separaY) * 1;
				
				else if (pilaIndex == PILA_JOC9) y = (cardHeight + separaY) * 2;
				else if (pilaIndex == PILA_JOC10) y = (cardHeight + separaY) * 2;
				else if (pilaIndex == PILA_JOC11) y = (cardHeight + separaY) * 2;
				else if (pilaIndex == PILA_JOC12) y = (cardHeight + separaY) * 2;
				
				else if (pilaIndex == PILA_JOC13) y = (cardHeight + separaY) * 3;
				else if (pilaIndex == PILA_JOC14) y = (cardHeight + separaY) * 3;
				else if (pilaIndex == PILA_JOC15) y = (cardHeight + separaY) * 3;
				else if (pilaIndex == PILA_JOC16) y = (cardHeight + separaY) * 3;
				
				else if (pilaIndex == PILA_JOC17) y = (cardHeight + separaY) * 4;
				else if (pilaIndex == PILA_JOC18) y = (cardHeight + separaY) * 4;
				else if (pilaIndex == PILA_JOC19) y = (cardHeight + separaY) * 4;
				else if (pilaIndex == PILA_JOC20) y = (cardHeight + separaY) * 4;
				
				else if (pilaIndex == PILA_JOC21) y = (cardHeight + separaY) * 5;
				else if (pilaIndex == PILA_JOC22) y = (cardHeight + separaY) * 5;
				else if (pilaIndex == PILA_JOC23) y = (cardHeight + separaY) * 5;
				else if (pilaIndex == PILA_JOC24) y = (cardHeight + separaY) * 5;
			}
		}
		return (int) y;
	}		
	
	//==================================================================================================
	//================================== CALCULS =======================================================
	//==================================================================================================	
	
	@Override
	public float calculaIncrement(final int cardHeight, final int separaY, final float incrMaxY)
	{
		// Returns zero for every card height, separation and limit passed in.
		return 0;
	}
	
	
	//==================================================================================================
	//================================== TIME / GAME OVER ==============================================
	//==================================================================================================
	
	@Override
	public void incTime()
	{
		super.incTime();
	}
	
	
	//==================================================================================================
	//================================== CLONE / RECOVER ===============================================
	//==================================================================================================
	
	@Override
	public boolean canCycle()
	{
		// Reports true unconditionally, regardless of game state.
		return true;
	}
	
	@Override
	public void remena (final int width, final int height)
	{
		int cont1;
		// Starts at 1 so the deck pile is not copied into itself, and collects the cards of the
		// final pile and every game pile.
		for (cont1=1; cont1 < getNumPiles();cont1++) // Totes les pilas cap a la pila de la baralla
			piles[cont1].copiaCartesA(piles[PILA_BARALLA]);

		// The shuffle happens only after all cards are back in the deck, so matched pairs from a
		// previous deal are reused.
		piles[PILA_BARALLA].remena(width, height);
				
		// Deals exactly one card to each of the 24 game piles in index order, so the deck must
		// hold at least 24 cards for every pile to get one.
		for (cont1 = PartidaMemory.PILA_JOC1; cont1 <= PartidaMemory.PILA_JOC24; cont1++) // Una carta tapada a cada pila del joc
		{
			final Pila pilaJoc = getPila(cont1);
			piles[PILA_BARALLA].enviaCartaA(pilaJoc, true);
			// Forces the dealt card face down whatever state it was sent in.
			pilaJoc.hideAll();
		}
	}	
	
	//----------------------------------------------------------------
	// En Memory no es recuperen cartes
	//----------------------------------------------------------------
	@Override
	public void recupera()
	{		
		// Memory has no card recovery, so the call returns without changing anything.
		return;
	}	

	//--------------------------------------------------------------------------------------
	// En Memory no es roben cartes
	//--------------------------------------------------------------------------------------
	@Override
	public void robarCartes(final Pila pilaInici)
	{	
		// Nothing is ever drawn from the deck once the deal is done.
		return;
	}
	
	//----------------------------------------------------------------
	// Qualsevol carta existent es utilitzable
	//----------------------------------------------------------------
	@Override
	public boolean validaCartaUtilitzable(final Carta c)
	{
		// Any non-null card may be played, with no rule on rank, suit or position.
		return c != null;
	}
	
	//-------------------------------------------------------------
	// En Memory no hi ha moviments automatics
	//-------------------------------------------------------------
	@Override
	public Pila getAutoMove(final Carta carta)
	{
		// Returning null means the player always chooses the card.
		return null;
	}

	@Override 
	public void completa (final Carta carta) 
	{
		if (carta != null)
		{
			// First tap of an attempt just turns the card up.
			if (cartaDestapada1 == null) 
			{
				cartaDestapada1 = carta;
				cartaDestapada1.open();
			}
			else if (cartaDestapada2 == null)
			{
				// A second tap on the same pile as the first card is ignored, so a card can never
				// be paired with itself.
				if (carta.getNumPila() != cartaDestapada1.getNumPila())
				{
					cartaDestapada2 = carta;
					cartaDestapada2.open();
									
					// The pair is checked as soon as the second card opens; a match clears both
					// slots, a mismatch leaves them open.
					completa();
				}
			}
			else
			{ // Ja hi ha 2 cartes destapades que no fan parella
				// Les torna a deixar tapades
				cartaDestapada1.hide();
				cartaDestapada2.hide();
				cartaDestapada1 = null;
				cartaDestapada2 = null;
				
				// After hiding the mismatched pair, the tapped card becomes the first of a new
				// attempt, so a failed pair stays visible until the third tap.
				cartaDestapada1 = carta;
				cartaDestapada1.open();
			}
		}
	}

	@Override
	public void completa (final Carta c1, final Carta c2)
	{
		if ((c1 != null) && (c2 != null))
		{
			// Order matters: c1 is treated as the earlier tap, so it can open or close an attempt
			// before c2 is handled.
			completa(c1);	
			completa(c2);
		}
		else if (c1 != null) completa(c1);
		else if (c2 != null) completa(c2);
	}
	
	@Override
	public void completa (final Carta carta,final Pila pila)
	{
		// pila must be non-null; if its top card is null only carta is handled, through the
		// single-card branch of completa(Carta, Carta).
		final Carta carta2 = pila.getTopCarta();
		completa(carta, carta2);
	}
	
	@Override 
	public boolean isGameOver()
	{
		// Won when the final pile holds 12, 16 or 24 cards for the easy, normal or difficult
		// level; any other numCartes value never reports a win.
		return 	(((numCartes == MEMORY_EASY) && (piles[PILA_FINAL].getNumCartes() == 12)))
	
				||		
				(
				(	(numCartes == MEMORY_NORMAL) 
				 && (piles[PILA_FINAL].getNumCartes() == 16)))
				
				|| 
				((numCartes == MEMORY_DIFFICULT) && (piles[PILA_FINAL].getNumCartes() == 24));
	}
	
	@Override 
	public boolean validaMoviment (final Carta origen, final Carta desti)
	{
		// The destination card is ignored; only the moved card is checked.
		return validaMoviment(origen);
	}
	
	@Override 
	public boolean validaMoviment (final Carta carta, final Pila pila)
	{
		// The target pile is ignored; only the card is checked.
		return validaMoviment(carta);
	}

	
	@Override 
	public boolean validaMoviment (final Carta carta)
	{
		return carta != null;
	}

	@Override
	public Carta[] detectAvailableMovement()
	{
		// Returns null for every game state; no move suggestion is offered.
		return null;
	}
}
