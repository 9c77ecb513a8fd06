package com.sybenex.solitaire.classes;

import com.google.gson.annotations.Expose;
import com.sybenex.solitaire.GameView;

//==========================
public class PartidaSpider extends Partida
{
	//---------------------
	// Indexos de les pilas
	//---------------------
	public static final int PILA_BARALLA = 0;
	public static final int PILA_FINAL1 = 1;
	public static final int PILA_FINAL2 = 2;
	public static final int PILA_FINAL3 = 3;
	public static final int PILA_FINAL4 = 4;
	public static final int PILA_FINAL5 = 5;
	public static final int PILA_FINAL6 = 6;
	public static final int PILA_FINAL7 = 7;
	public static final int PILA_FINAL8 = 8;
	public static final int PILA_JOC1 = 9;
	public static final int PILA_JOC2 = 10;
	public static final int PILA_JOC3 = 11;
	public static final int PILA_JOC4 = 12;
	public static final int PILA_JOC5 = 13;
	public static final int PILA_JOC6 = 14;
	public static final int PILA_JOC7 = 15;
	public static final int PILA_JOC8 = 16;
	public static final int PILA_JOC9 = 17;
	public static final int PILA_JOC10 = 18;
	public static final int NUM_PILES = 19;
	public static final int NUM_PILES_ROW = 10;
	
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
	private final static int[] SCORE = {0, 0, 5, 0, 0, 0, 0, 100, 200, 0, -5, 0, -2};
	
	//---------------------
	// Nombre de pals
	//---------------------
	public static final int SPIDER_1PAL = 0;
	public static final int SPIDER_2PALS = 1;
	public static final int SPIDER_4PALS = 2;
	
	public static final String[] CODI_RECORD = {"SOLITARIO_SPIDER1","SOLITARIO_SPIDER2","SOLITARIO_SPIDER4"};
	
	// 104 cartes en cada variant: baralles x pals x 13
	private static final int[] NUM_BARALLES = {8, 4, 2};
	private static final int[][] PALS = {
		{Carta.PAL_PIQUES},
		{Carta.PAL_PIQUES, Carta.PAL_CORS},
		{Carta.PAL_CORS, Carta.PAL_DIAMANTS, Carta.PAL_TREBOLS, Carta.PAL_PIQUES}
	};
	// Cartes repartides al començar; la resta queda a la baralla
	private static final int CARTES_REPARTIDES = 54;
	
	// Control del joc
	//----------------
	@Expose
	private int numPals = SPIDER_1PAL;
	
	public PartidaSpider ()
	{
		super();
	}
	public PartidaSpider (final GameView owner)
	{
		super(owner);
	}
	
	public PartidaSpider (final GameView owner, final int seed, final GameConfig config, final int numPals)
	{
		// The field initialiser runs after super(), so the assignment below is what sticks.
		super(owner, seed, NUM_BARALLES[numPals], Carta.CARTES_BARALLA, PALS[numPals], config);
		this.numPals = numPals;
	}
	
	//---------------------------------------------------------------------
	// Passos automatics: escales completes a les piles finals, cartes tapades de dalt destapades
	//---------------------------------------------------------------------
	private void completaEscales()
	{
		for (int cont1 = PILA_JOC1; cont1 <= PILA_JOC10; cont1++)
		{
			final Pila pila = piles[cont1];
			final int num = pila.getNumCartes();
			// A king face up with 12 cards of its suit in order above it is a complete run.
			if ((num >= 13) && (pila.getCarta(num - 13).getNum() == 13) && validaMoviment(pila.getCarta(num - 13)))
			{
				int pilaFinal = PILA_FINAL1;
				while (piles[pilaFinal].getNumCartes() > 0) pilaFinal++;
				pila.copiaCartesA(pila.getCarta(num - 13), piles[pilaFinal]);
				addScore(ACTION_COMPLETAR_ESCALA);
				if (isGameOver()) addScore(ACTION_GUANYAR);
			}
			final Carta top = pila.getTopCarta();
			if ((top != null) && !top.isOpen())
			{
				top.open();
				addScore(ACTION_DESTAPAR_CARTA);
			}
		}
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
		return CODI_RECORD[numPals];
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
		// Two rows of cards and room for the fan between them.
		return 4;
	}
	
	//----------------------------------
	// Obte la puntuacions d'una accio
	//----------------------------------
	final public int getScore (final int action)
	{
		return SCORE[action];
	}
	
	@Override
	final public boolean isPilaBaralla (final int numPila)
	{
		return numPila == PILA_BARALLA;
	}

	@Override
	final public boolean isPilaDestapades (final int numPila)
	{
		// Spider has no face-up waste pile.
		return false;
	}
	
	@Override
	final public boolean isPilaFinal (final int numPila)
	{
		return ((numPila >= PILA_FINAL1) && (numPila <= PILA_FINAL8));
	}

	@Override
	final public boolean isPilaJoc (final int numPila)
	{
		return ((numPila >= PILA_JOC1) && (numPila <= PILA_JOC10));
	}
	
	@Override
	final public Pila getPilaBaralla()
	{
		return getPila(PILA_BARALLA);
	}
	
	//-----------------------------------------------------------------------
	// Posicio X: 10 columnes centrades; finals a les 8 primeres i la baralla a la darrera
	//-----------------------------------------------------------------------
	@Override
	final public int getPilaX (final Pila pila, final int cardWidth, final int separaX)
	{
		final int pilaIndex = pila.getNumPila();
		int columna = NUM_PILES_ROW - 1;
		if (isPilaFinal(pilaIndex)) columna = pilaIndex - PILA_FINAL1;
		else if (isPilaJoc(pilaIndex)) columna = pilaIndex - PILA_JOC1;
		final int gap = (owner.getWidth() - (cardWidth + separaX) * NUM_PILES_ROW - separaX) / 2; // marge esquerra/dreta
		return gap + separaX + columna * (cardWidth + separaX);
	}
		
	//---------------------------------------------------------------------
	// Posicio Y: piles del joc a dalt, baralla i finals a baix
	//---------------------------------------------------------------------
	@Override
	public int getPilaY(final Pila pila, final int height, final int cardHeight, 
		final int separaY, final float incrementPile)
	{
		return pila.isPilaJoc() ? 0 : height - cardHeight;
	}
	
	//==================================================================================================
	//================================== CALCULS =======================================================
	//==================================================================================================	
	
	@Override
	public float calculaIncrement(final int cardHeight, final int separaY, final float incrMaxY)
	{
		// The longest game pile must end above the bottom row. Starting at 2 avoids a division by
		// zero and leaves incrMaxY for piles of one card.
		int maxCartes = 2;
		for (int cont1 = PILA_JOC1; cont1 <= PILA_JOC10; cont1++)
			maxCartes = Math.max(maxCartes, piles[cont1].getNumCartes());
		final float incr = (float) (gameHeight - 2 * cardHeight - separaY) / (maxCartes - 1);
		// Never below the gap between piles, so every card stays in sight.
		return Math.max(separaY, Math.min(incrMaxY, incr));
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

		piles[PILA_BARALLA].hideAll();
		piles[PILA_BARALLA].remena(width, height);
		
		// Dealt in turns, so the first 4 piles get 6 cards and the others 5.
		for (cont1 = 0; cont1 < CARTES_REPARTIDES; cont1++)
			piles[PILA_BARALLA].enviaCartaA(piles[PILA_JOC1 + cont1 % NUM_PILES_ROW], false);
		for (cont1 = PILA_JOC1; cont1 <= PILA_JOC10; cont1++) piles[cont1].getTopCarta().open();
	}	
	
	//----------------------------------------------------------------
	// En Spider no es recuperen cartes
	//----------------------------------------------------------------
	@Override
	public void recupera()
	{		
		return;
	}	

	//--------------------------------------------------------------------------------------
	// Una carta destapada a cada pila del joc, si cap pila del joc no es buida
	//--------------------------------------------------------------------------------------
	@Override
	public void robarCartes(final Pila pilaInici)
	{	
		int cont1;
		final Pila baralla = getPilaBaralla();
		for (cont1 = PILA_JOC1; cont1 <= PILA_JOC10; cont1++)
			if (piles[cont1].getNumCartes() == 0) return;
		if (baralla.getNumCartes() == 0) return;
		
		for (cont1 = PILA_JOC1; cont1 <= PILA_JOC10; cont1++) baralla.enviaCartaA(piles[cont1], true);
		addScore(ACTION_ROBAR_CARTA);
		completaEscales();
	}
	
	//----------------------------------------------------------------
	// Es poden arrossegar les cartes que comencen una escala d'un pal
	//----------------------------------------------------------------
	@Override
	public boolean validaCartaUtilitzable(final Carta c)
	{
		return validaMoviment(c);
	}
	
	//-------------------------------------------------------------
	// Pila amb una carta un numero mes alta (millor del mateix pal), si no una pila buida
	//-------------------------------------------------------------
	@Override
	public Pila getAutoMove(final Carta carta)
	{
		Pila res = null;
		Pila buida = null;
		for (int cont1 = PILA_JOC1; cont1 <= PILA_JOC10; cont1++)
		{
			final Carta top = piles[cont1].getTopCarta();
			if (top == null)
			{
				if (buida == null) buida = piles[cont1];
			}
			else if ((cont1 != carta.getNumPila()) && (top.getNum() == carta.getNum() + 1))
			{
				if (top.getPal() == carta.getPal()) return piles[cont1];
				if (res == null) res = piles[cont1];
			}
		}
		return (res != null) ? res : buida;
	}

	@Override 
	public void completa (final Carta carta) 
	{
		// A tap with no place to go moves nothing.
		return;
	}

	@Override
	public void completa (final Carta c1, final Carta c2)
	{
		completa(c1, piles[c2.getNumPila()]);
	}
	
	@Override
	public void completa (final Carta carta, final Pila pila)
	{
		piles[carta.getNumPila()].copiaCartesA(carta, pila);
		addScore(ACTION_MOURE_CARTA);
		completaEscales();
	}
	
	@Override 
	public boolean isGameOver()
	{
		// The final piles fill in order, so the 8th holds the last run.
		return piles[PILA_FINAL8].getNumCartes() > 0;
	}
	
	@Override 
	public boolean validaMoviment (final Carta origen, final Carta desti)
	{
		// The target is the top card of another game pile, one number higher, of any suit.
		return validaMoviment(origen) && isPilaJoc(desti.getNumPila()) && (desti.getNumPila() != origen.getNumPila())
			&& (desti == piles[desti.getNumPila()].getTopCarta()) && (desti.getNum() == origen.getNum() + 1);
	}
	
	@Override 
	public boolean validaMoviment (final Carta carta, final Pila pila)
	{
		final Carta top = pila.getTopCarta();
		if (top != null) return validaMoviment(carta, top);
		return validaMoviment(carta) && pila.isPilaJoc();
	}
	
	//----------------------------------------------------------------
	// La carta es destapada a una pila del joc i comença una escala d'un pal fins a dalt
	//----------------------------------------------------------------
	@Override 
	public boolean validaMoviment (final Carta carta)
	{
		if ((carta == null) || !carta.isOpen() || !isPilaJoc(carta.getNumPila())) return false;
		final Pila pila = piles[carta.getNumPila()];
		Carta anterior = carta;
		for (int cont1 = pila.getCartes().indexOf(carta) + 1; cont1 < pila.getNumCartes(); cont1++)
		{
			final Carta seguent = pila.getCarta(cont1);
			if ((seguent.getPal() != anterior.getPal()) || (seguent.getNum() != anterior.getNum() - 1)) return false;
			anterior = seguent;
		}
		return true;
	}

	//----------------------------------------------------------------
	// Un moviment util: l'escala mes llarga d'una pila a sobre d'una carta un numero mes alta
	// (si no ja hi era, o si hi va del mateix pal), o a una pila buida si destapa una carta
	//----------------------------------------------------------------
	@Override
	public Carta[] detectAvailableMovement()
	{
		for (int cont1 = PILA_JOC1; cont1 <= PILA_JOC10; cont1++)
		{
			final Pila pila = piles[cont1];
			int index = 0;
			while ((index < pila.getNumCartes()) && !validaMoviment(pila.getCarta(index))) index++;
			if (index == pila.getNumCartes()) continue;
			final Carta carta = pila.getCarta(index);
			final Carta sota = (index > 0) ? pila.getCarta(index - 1) : null;
			// The card below is of another suit here, or it would start the run.
			final boolean lligada = (sota != null) && sota.isOpen() && (sota.getNum() == carta.getNum() + 1);
			for (int cont2 = PILA_JOC1; cont2 <= PILA_JOC10; cont2++)
			{
				final Carta top = piles[cont2].getTopCarta();
				if (top == null)
				{
					if ((sota != null) && !sota.isOpen()) return new Carta[]{carta, null};
				}
				else if (validaMoviment(carta, top) && (!lligada || (top.getPal() == carta.getPal())))
					return new Carta[]{carta, top};
			}
		}
		return null;
	}
}
