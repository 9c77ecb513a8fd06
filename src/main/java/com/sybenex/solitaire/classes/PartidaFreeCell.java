package com.sybenex.solitaire.classes;

import com.sybenex.solitaire.GameView;

//==========================
public class PartidaFreeCell extends Partida
{
	//---------------------
	// Indexos de les pilas
	//---------------------
	public static final int PILA_BARALLA = 0;
	public static final int PILA_CEL1 = 1;
	public static final int PILA_CEL2 = 2;
	public static final int PILA_CEL3 = 3;
	public static final int PILA_CEL4 = 4;
	public static final int PILA_FINAL1 = 5;
	public static final int PILA_FINAL2 = 6;
	public static final int PILA_FINAL3 = 7;
	public static final int PILA_FINAL4 = 8;
	public static final int PILA_JOC1 = 9;
	public static final int PILA_JOC2 = 10;
	public static final int PILA_JOC3 = 11;
	public static final int PILA_JOC4 = 12;
	public static final int PILA_JOC5 = 13;
	public static final int PILA_JOC6 = 14;
	public static final int PILA_JOC7 = 15;
	public static final int PILA_JOC8 = 16;
	public static final int NUM_PILES = 17;
	public static final int NUM_PILES_ROW = 8;
	
	//---------------------
	// Propietats del joc
	//---------------------
	private final boolean CAN_SHOW_SCORE = true;
	private final boolean CAN_1CARD = false;
	private final boolean CAN_INFINITY_CYCLES = false;
	private final boolean CAN_LEFT_HANDED = true;
	private final boolean CAN_CLICK_MOVE = true;
	private final boolean CAN_CLICK_UNDO = true;
	private final boolean CAN_SHOW_HINT = true;
	
	//---------------------
	// Puntuacions per accio
	//---------------------
	private final static int[] SCORE = {0, 1, 0, 10, -10, 0, 1, 0, 50, 0, 0, 0, 0};
	
	public static final String CODI_RECORD = "SOLITARIO_FREE_CELL";
	
	public PartidaFreeCell () 
	{
		super();
	}
	public PartidaFreeCell (final GameView owner) 
	{
		super(owner);
	}
	
	public PartidaFreeCell (final GameView owner, final int seed, final GameConfig config)
	{
		super(owner, seed, 1, Carta.CARTES_BARALLA,
			new int[]{Carta.PAL_CORS, Carta.PAL_DIAMANTS, Carta.PAL_TREBOLS, Carta.PAL_PIQUES}, config);
	}
	
	//==================================================================================================
	//================================== GETS ==========================================================
	//==================================================================================================
	
	final public GameConfig getDefaultConfig ()
	{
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
		return CODI_RECORD;
	}
	
	final public int getNumPilesRow()
	{
		return NUM_PILES_ROW;
	}
	
	final public int getNumPiles()
	{
		return NUM_PILES;
	}

	@Override
	public int getNumRows()
	{
		// The top row, a game pile card and room for its fan: this shrinks the cards in landscape.
		return 4;
	}
	
	//----------------------------------
	// Obte la puntuacions d'una accio
	//----------------------------------
	final public int getScore (final int action)
	{
		return SCORE[action];
	}
	
	//-----------------------------------------------------------
	// Comproba si una pila es una pila de la baralla del monton
	//-----------------------------------------------------------
	@Override
	final public boolean isPilaBaralla (final int numPila)
	{
		return numPila == PartidaFreeCell.PILA_BARALLA;
	}

	//---------------------------------------------------
	// Comproba si una pila es una pila de cartes destapades
	//---------------------------------------------------
	@Override
	final public boolean isPilaDestapades (final int numPila)
	{
		return false;
	}
	
	//--------------------------------------------------------------
	// Comproba si una pila es una pila final on es recopilen cartes
	//--------------------------------------------------------------
	@Override
	final public boolean isPilaFinal (final int numPila)
	{
		return ((numPila >= PartidaFreeCell.PILA_FINAL1) && (numPila <= PartidaFreeCell.PILA_FINAL4));
	}

	@Override
	final public boolean isPilaJoc (final int numPila)
	{
		return ((numPila >= PartidaFreeCell.PILA_JOC1) && (numPila <= PartidaFreeCell.PILA_JOC8));
	}
	
	//--------------------------------------------------------------
	// Comproba si una pila es una cel·la lliure
	//--------------------------------------------------------------
	final public boolean isPilaCel (final int numPila)
	{
		return ((numPila >= PartidaFreeCell.PILA_CEL1) && (numPila <= PartidaFreeCell.PILA_CEL4));
	}
	
	@Override
	final public Pila getPilaBaralla()
	{
		return getPila(PartidaFreeCell.PILA_BARALLA);
	}
	
	//-----------------------------------------------------------------------
	// Posicio X de la pila: 8 columnes centrades; cel·les i finals a dalt, joc a sota
	//-----------------------------------------------------------------------
	@Override
	final public int getPilaX (final Pila pila, final int cardWidth, final int separaX)
	{
		final int pilaIndex = pila.getNumPila();
		// The baralla stays off screen, one column to the left.
		if (pilaIndex == PILA_BARALLA) return -(cardWidth + separaX);
		final int gap = (gameWidth - (cardWidth + separaX) * NUM_PILES_ROW + separaX) / 2; // marge esquerra/dreta
		// Piles 1..8 (cel·les, finals) and 9..16 (joc) both give columns 0..7.
		return gap + ((pilaIndex - 1) % NUM_PILES_ROW) * (cardWidth + separaX);
	}
		
	//---------------------------------------------------------------------
	// Posicio Y de la pila: cel·les i finals a dalt, el joc a sota, baralla fora de la pantalla
	//---------------------------------------------------------------------
	@Override
	public int getPilaY(final Pila pila, final int height, final int cardHeight, 
		final int separaY, final float incrementPile)
	{		
		final int pilaIndex = pila.getNumPila();
		if (pilaIndex == PILA_BARALLA) return -separaY - cardHeight;
		if (pila.isPilaJoc()) return cardHeight + separaY * 2;
		return 0;
	}		
	
	//==================================================================================================
	//================================== CALCULS =======================================================
	//==================================================================================================	
	
	@Override
	public float calculaIncrement(final int cardHeight, final int separaY, final float incrMaxY)
	{
		// The longest game pile must fit between the game piles' top and the bottom of the game.
		int llarga = 0;
		for (int cont1 = PILA_JOC1; cont1 <= PILA_JOC8; cont1++)
			llarga = Math.max(llarga, piles[cont1].getNumCartes());
		if (llarga < 2) return incrMaxY;
		final float incr = (float) (gameHeight - cardHeight * 2 - separaY * 2) / (llarga - 1);
		return Math.max(separaY, Math.min(incrMaxY, incr));
	}
	
	//-----------------------------------------------------------------------
	// Llargada de l'escala (baixant, colors alterns) de la carta fins dalt, 0 si no n'hi ha
	//-----------------------------------------------------------------------
	private int escala (final Carta carta)
	{
		final Pila pila = piles[carta.getNumPila()];
		final int index = pila.getCartes().indexOf(carta);
		for (int cont1 = index + 1; cont1 < pila.getNumCartes(); cont1++)
		{
			final Carta anterior = pila.getCarta(cont1 - 1);
			final Carta c = pila.getCarta(cont1);
			if ((c.getNum() != anterior.getNum() - 1) || (c.isRed() == anterior.isRed())) return 0;
		}
		return pila.getNumCartes() - index;
	}
	
	//-----------------------------------------------------------------------
	// Cartes que es poden moure juntes: (cel·les buides + 1) x 2^(piles buides, sense la desti)
	//-----------------------------------------------------------------------
	private int maxEscala (final Pila desti)
	{
		int cels = 0;
		int buides = 0;
		for (int cont1 = PILA_CEL1; cont1 <= PILA_CEL4; cont1++)
			if (piles[cont1].getNumCartes() == 0) cels++;
		for (int cont1 = PILA_JOC1; cont1 <= PILA_JOC8; cont1++)
			if ((piles[cont1].getNumCartes() == 0) && (piles[cont1] != desti)) buides++;
		return (cels + 1) << buides;
	}
	
	//==================================================================================================
	//================================== CLONE / RECOVER ===============================================
	//==================================================================================================
	
	@Override
	public boolean canCycle()
	{
		return false;
	}
	
	@Override
	public void remena (final int width, final int height)
	{
		int cont1;
		for (cont1=1; cont1 < getNumPiles();cont1++) // Totes les pilas cap a la pila de la baralla
			piles[cont1].copiaCartesA(piles[PILA_BARALLA]);

		piles[PILA_BARALLA].remena(width, height);
				
		// 52 cards dealt in turn over the 8 game piles give 7, 7, 7, 7, 6, 6, 6, 6.
		for (cont1 = 0; piles[PILA_BARALLA].getNumCartes() > 0; cont1++) // Totes destapades
			piles[PILA_BARALLA].enviaCartaA(piles[PILA_JOC1 + cont1 % 8], true);
	}	
	
	//----------------------------------------------------------------
	// En FreeCell no es recuperen cartes
	//----------------------------------------------------------------
	@Override
	public void recupera()
	{		
		return;
	}	

	//--------------------------------------------------------------------------------------
	// En FreeCell no es roben cartes
	//--------------------------------------------------------------------------------------
	@Override
	public void robarCartes(final Pila pilaInici)
	{	
		return;
	}
	
	//----------------------------------------------------------------
	// La carta de dalt o l'inici d'una escala que es pot moure
	//----------------------------------------------------------------
	@Override
	public boolean validaCartaUtilitzable(final Carta c)
	{
		if (c == null) return false;
		final int n = escala(c);
		return (n > 0) && (n <= maxEscala(null));
	}
	
	//-------------------------------------------------------------
	// Pila final, si no una pila del joc (millor amb cartes), si no una cel·la lliure
	//-------------------------------------------------------------
	@Override
	public Pila getAutoMove(final Carta carta)
	{
		int cont1;
		// A card already on its final pile stays there.
		if (isPilaFinal(carta.getNumPila())) return null;
		for (cont1 = PILA_FINAL1; cont1 <= PILA_FINAL4; cont1++)
			if (validaMoviment(carta, piles[cont1])) return piles[cont1];
		Pila buida = null;
		for (cont1 = PILA_JOC1; cont1 <= PILA_JOC8; cont1++)
			if (validaMoviment(carta, piles[cont1]))
			{
				if (piles[cont1].getNumCartes() > 0) return piles[cont1];
				if (buida == null) buida = piles[cont1];
			}
		if (buida != null) return buida;
		// A card in a cel·la does not move to another one.
		if (isPilaCel(carta.getNumPila())) return null;
		for (cont1 = PILA_CEL1; cont1 <= PILA_CEL4; cont1++)
			if (validaMoviment(carta, piles[cont1])) return piles[cont1];
		return null;
	}

	//-------------------------------------------------------------
	// En FreeCell tocar una carta sense desti no fa res
	//-------------------------------------------------------------
	@Override 
	public void completa (final Carta carta) 
	{
		return;
	}

	@Override
	public void completa (final Carta c1, final Carta c2)
	{
		completa(c1, piles[c2.getNumPila()]);
	}
	
	//-------------------------------------------------------------
	// Mou la carta i les de sobre a la pila i puntua el moviment
	//-------------------------------------------------------------
	@Override
	public void completa (final Carta carta,final Pila pila)
	{
		final int origen = carta.getNumPila();
		piles[origen].copiaCartesA(carta, pila);
		if (isPilaFinal(origen)) addScore(ACTION_BAIXAR_CARTA);
		if (isPilaFinal(pila.getNumPila())) addScore(ACTION_PUJAR_CARTA);
		else if (isPilaCel(pila.getNumPila())) addScore(ACTION_CEL_LLIURE);
		else addScore(ACTION_MOURE_CARTA);
		if (isGameOver()) addScore(ACTION_GUANYAR);
	}
	
	@Override 
	public boolean isGameOver()
	{
		int cartes = 0;
		for (int cont1 = PILA_FINAL1; cont1 <= PILA_FINAL4; cont1++) cartes += piles[cont1].getNumCartes();
		return cartes == 52;
	}
	
	@Override 
	public boolean validaMoviment (final Carta origen, final Carta desti)
	{
		return validaMoviment(origen, piles[desti.getNumPila()]);
	}
	
	@Override 
	public boolean validaMoviment (final Carta carta, final Pila pila)
	{
		final int numPila = pila.getNumPila();
		if ((numPila == carta.getNumPila()) || !validaMoviment(carta)) return false;
		final int n = escala(carta);
		final Carta top = pila.getTopCarta();
		// Cel·la: una carta en una cel·la buida
		if (isPilaCel(numPila)) return (n == 1) && (top == null);
		// Final: l'as en una pila buida, o la seguent del mateix pal
		if (isPilaFinal(numPila)) return (n == 1) && ((top == null) ? (carta.getNum() == 1)
			: ((top.getPal() == carta.getPal()) && (top.getNum() == carta.getNum() - 1)));
		// Joc: una pila buida, o sobre la carta un numero mes alta i de l'altre color
		if (isPilaJoc(numPila)) return (n <= maxEscala(pila)) && ((top == null)
			|| ((top.getNum() == carta.getNum() + 1) && (top.isRed() != carta.isRed())));
		return false;
	}

	
	@Override 
	public boolean validaMoviment (final Carta carta)
	{
		return validaCartaUtilitzable(carta);
	}

	//-------------------------------------------------------------
	// Un moviment que fa progressar: cap a una pila final, o una escala sencera
	// d'una cel·la o d'una pila del joc sobre una altra pila del joc amb cartes
	//-------------------------------------------------------------
	@Override
	public Carta[] detectAvailableMovement()
	{
		int cont1;
		int cont2;
		for (cont1 = PILA_CEL1; cont1 <= PILA_JOC8; cont1++)
		{
			final Pila pila = piles[cont1];
			if (isPilaFinal(cont1) || (pila.getNumCartes() == 0)) continue;
			final Carta top = pila.getTopCarta();
			for (cont2 = PILA_FINAL1; cont2 <= PILA_FINAL4; cont2++)
				if (validaMoviment(top, piles[cont2])) return new Carta[]{top, piles[cont2].getTopCarta()};
			// The bottom card of the run at the top: moving a shorter part gains nothing.
			int index = pila.getNumCartes() - 1;
			while ((index > 0) && (escala(pila.getCarta(index - 1)) > 0)) index--;
			final Carta inici = pila.getCarta(index);
			for (cont2 = PILA_JOC1; cont2 <= PILA_JOC8; cont2++)
				if ((piles[cont2].getNumCartes() > 0) && validaMoviment(inici, piles[cont2]))
					return new Carta[]{inici, piles[cont2].getTopCarta()};
		}
		return null;
	}
}
