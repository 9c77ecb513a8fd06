/*
 * A playing card: its number, suit, the index of the pile holding it and whether it is face up,
 * all marked @Expose so they are saved with the game. numPila must match the card's pile, because
 * GameView looks the pile up from it.
 */
package com.sybenex.solitaire.classes;

import com.google.gson.annotations.Expose;

//==========================
public class Carta
{
	//---------------------
	// Pals: 1 cors, 2 diamants (vermells), 3 trebols, 4 piques (negres)
	//---------------------
	public static final int PAL_CORS = 1;
	public static final int PAL_DIAMANTS = 2;
	public static final int PAL_TREBOLS = 3;
	public static final int PAL_PIQUES = 4;
	
	//---------------------
	// Numeros de cada baralla
	//---------------------
	public static final int[] CARTES_BARALLA = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
	/**
	 * Number sets for the shorter decks, with 6, 8 and 12 ranks.
	 */
	public static final int[] CARTES_BARALLA_MEMORY_EASY = {1, 3, 5, 7, 11, 13};
	public static final int[] CARTES_BARALLA_MEMORY_NORMAL = {1, 2, 3, 5, 7, 10, 11, 13};
	public static final int[] CARTES_BARALLA_MEMORY_DIFFICULT = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13};
	
	@Expose
	private int num = 0;
	@Expose
	private int pal = 0;
	@Expose
	private int numPila = 0;
	@Expose
	private boolean oberta = false;
	
	/**
	 * Allows the card to be built when a saved game is read.
	 */
	public Carta ()
	{
	}
	
	public Carta (final int num, final int pal, final int numPila)
	{
		this.num = num;
		this.pal = pal;
		this.numPila = numPila;
	}
	
	public void open ()
	{
		oberta = true;
	}
	
	public void hide ()
	{
		oberta = false;
	}
	
	public boolean isOpen ()
	{
		return oberta;
	}
	
	public int getNum ()
	{
		return num;
	}
	
	public int getPal ()
	{
		return pal;
	}
	
	// Cors i diamants son vermells
	public boolean isRed ()
	{
		// Any other suit value, including the default 0, counts as black.
		return (pal == PAL_CORS) || (pal == PAL_DIAMANTS);
	}
	
	public int getNumPila ()
	{
		return numPila;
	}
	
	public void setNumPila (final int numPila)
	{
		this.numPila = numPila;
	}
}
