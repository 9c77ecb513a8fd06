package com.sybenex.solitaire.classes;

import com.google.gson.annotations.Expose;
import com.sybenex.solitaire.GameView;

//==========================
// Una partida generica: les piles, la baralla, la puntuacio, el temps i la configuracio.
// Cada joc en defineix les regles; GameView la mou nomes a traves d'aquests membres.
// Els camps amb @Expose fan la partida desada; la resta es refa en recuperar-la.
//==========================
public abstract class Partida
{
	//---------------------
	// Accions puntuables: index de la taula getScore de cada joc
	//---------------------
	public static final int ACTION_CAP = 0;
	public static final int ACTION_MOURE_CARTA = 1;			// carta a una pila del joc
	public static final int ACTION_DESTAPAR_CARTA = 2;		// carta tapada que es destapa
	public static final int ACTION_PUJAR_CARTA = 3;			// carta a una pila final
	public static final int ACTION_BAIXAR_CARTA = 4;		// carta d'una pila final al joc
	public static final int ACTION_ROBAR_CARTA = 5;			// cartes robades de la baralla
	public static final int ACTION_CEL_LLIURE = 6;			// carta a una cel·la lliure
	public static final int ACTION_COMPLETAR_ESCALA = 7;	// escala completa
	public static final int ACTION_GUANYAR = 8;				// partida guanyada
	public static final int ACTION_RECUPERAR = 9;			// baralla recuperada
	public static final int ACTION_DESFER = 10;				// moviment desfet
	public static final int ACTION_ERROR = 11;				// moviment no valid
	public static final int ACTION_PISTA = 12;				// pista demanada
	
	// La baralla sempre es crea a la pila 0
	public static final int PILA_INICIAL = 0;
	
	@Expose
	public Pila[] piles = null;
	public GameView owner = null;
	public int gameWidth = 0;
	public int gameHeight = 0;
	
	@Expose
	private int seed = 0;
	@Expose
	private GameConfig config = null;
	@Expose
	private int score = 0;
	@Expose
	private int maxScore = 0;
	@Expose
	private int time = 0;
	@Expose
	private boolean playing = false;
	private int minScore = 0;
	
	public Partida ()
	{
	}
	
	public Partida (final GameView owner)
	{
		this.owner = owner;
	}
	
	//-----------------------------------------------------------------
	// Crea les piles i la baralla: numBaralles x pals x numeros, a la pila 0
	//-----------------------------------------------------------------
	public Partida (final GameView owner, final int seed, final int numBaralles, final int[] cartes,
		final int[] pals, final GameConfig config)
	{
		this(owner);
		this.seed = seed;
		this.config = (config != null) ? config : getDefaultConfig();
		piles = new Pila[getNumPiles()];
		for (int cont1 = 0; cont1 < piles.length; cont1++) piles[cont1] = new Pila(this, cont1);
		for (int baralla = 0; baralla < numBaralles; baralla++)
			for (int pal : pals)
				for (int num : cartes)
					piles[PILA_INICIAL].afegeix(new Carta(num, pal, PILA_INICIAL));
	}
	
	//-----------------------------------------------------------------
	// Torna a lligar la partida recuperada amb la vista i les piles
	//-----------------------------------------------------------------
	public void enllaca (final GameView owner)
	{
		this.owner = owner;
		for (Pila pila : piles) pila.partida = this;
	}
	
	public void initPartida (final int width, final int height)
	{
		gameWidth = width;
		gameHeight = height;
	}
	
	public Pila getPila (final int numPila)
	{
		return piles[numPila];
	}
	
	public int getSeed ()
	{
		return seed;
	}
	
	public GameConfig getConfig ()
	{
		return config;
	}
	
	//==================================================================================================
	//================================== PUNTUACIO / TEMPS =============================================
	//==================================================================================================
	
	public void addScore (final int action)
	{
		score += getScore(action);
		if (score < minScore) score = minScore;
		if (score > maxScore) maxScore = score;
	}
	
	public void setMinScore (final int minScore)
	{
		this.minScore = minScore;
		if (score < minScore) score = minScore;
	}
	
	public int getPunts ()
	{
		return score;
	}
	
	public int getMaxScore ()
	{
		return maxScore;
	}
	
	// La millor puntuacio passa d'una partida a la seguent
	public void setMaxScore (final int maxScore)
	{
		this.maxScore = maxScore;
	}
	
	public void resetScore ()
	{
		score = 0;
		maxScore = 0;
	}
	
	public void incTime ()
	{
		time++;
	}
	
	public int getTime ()
	{
		return time;
	}
	
	public boolean isPlaying ()
	{
		return playing;
	}
	
	public void setPlaying (final boolean playing)
	{
		this.playing = playing;
	}
	
	// Files de cartes que han de cabre a la pantalla
	public int getNumRows ()
	{
		return 1;
	}
	
	//==================================================================================================
	//================================== REGLES DE CADA JOC ============================================
	//==================================================================================================
	
	public abstract GameConfig getDefaultConfig ();
	public abstract boolean canShowScore ();
	public abstract boolean can_1card ();
	public abstract boolean canInfinityCycles ();
	public abstract boolean canLeftHanded ();
	public abstract boolean canClickMove ();
	public abstract boolean canClickUndo ();
	public abstract boolean canShowHint ();
	public abstract String getCodiRecord ();
	public abstract int getNumPilesRow ();
	public abstract int getNumPiles ();
	public abstract int getScore (int action);
	
	public abstract boolean isPilaBaralla (int numPila);
	public abstract boolean isPilaDestapades (int numPila);
	public abstract boolean isPilaFinal (int numPila);
	public abstract boolean isPilaJoc (int numPila);
	public abstract Pila getPilaBaralla ();
	
	public abstract int getPilaX (Pila pila, int cardWidth, int separaX);
	public abstract int getPilaY (Pila pila, int height, int cardHeight, int separaY, float incrementPile);
	// Distancia vertical entre les cartes d'una pila del joc
	public abstract float calculaIncrement (int cardHeight, int separaY, float incrMaxY);
	
	public abstract boolean canCycle ();
	// Reparteix de nou: totes les cartes a la baralla, remenades, i repartides
	public abstract void remena (int width, int height);
	public abstract void recupera ();
	public abstract void robarCartes (Pila pilaInici);
	public abstract boolean validaCartaUtilitzable (Carta c);
	public abstract Pila getAutoMove (Carta carta);
	public abstract void completa (Carta carta);
	public abstract void completa (Carta c1, Carta c2);
	public abstract void completa (Carta carta, Pila pila);
	public abstract boolean isGameOver ();
	public abstract boolean validaMoviment (Carta origen, Carta desti);
	public abstract boolean validaMoviment (Carta carta, Pila pila);
	public abstract boolean validaMoviment (Carta carta);
	// Cartes d'un moviment possible (origen i desti), o null
	public abstract Carta[] detectAvailableMovement ();
}
