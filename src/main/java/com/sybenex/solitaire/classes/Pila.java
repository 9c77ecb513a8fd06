package com.sybenex.solitaire.classes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import com.google.gson.annotations.Expose;

//==========================
// Una pila de cartes; la darrera de la llista es la de dalt
//==========================
public class Pila
{
	@Expose
	private int numPila = 0;
	@Expose
	private ArrayList<Carta> cartes = new ArrayList<Carta>();
	
	// Es torna a enllaçar en recuperar la partida
	Partida partida = null;
	
	public Pila ()
	{
	}
	
	public Pila (final Partida partida, final int numPila)
	{
		this.partida = partida;
		this.numPila = numPila;
	}
	
	public int getNumPila ()
	{
		return numPila;
	}
	
	public int getNumCartes ()
	{
		return cartes.size();
	}
	
	public List<Carta> getCartes ()
	{
		return cartes;
	}
	
	public Carta getCarta (final int index)
	{
		return cartes.get(index);
	}
	
	public Carta getTopCarta ()
	{
		return cartes.isEmpty() ? null : cartes.get(cartes.size() - 1);
	}
	
	public boolean isPilaJoc ()
	{
		return partida.isPilaJoc(numPila);
	}
	
	public void afegeix (final Carta carta)
	{
		carta.setNumPila(numPila);
		cartes.add(carta);
	}
	
	//-----------------------------------------
	// Mou la carta d'aquesta pila a la pila desti
	//-----------------------------------------
	public void copiaCartaA (final Carta carta, final Pila desti)
	{
		if (cartes.remove(carta)) desti.afegeix(carta);
	}
	
	//-----------------------------------------
	// Mou la carta i les de sobre a la pila desti
	//-----------------------------------------
	public void copiaCartesA (final Carta carta, final Pila desti)
	{
		final int index = cartes.indexOf(carta);
		if (index < 0) return;
		final List<Carta> tros = new ArrayList<Carta>(cartes.subList(index, cartes.size()));
		cartes.subList(index, cartes.size()).clear();
		for (Carta c : tros) desti.afegeix(c);
	}
	
	//-----------------------------------------
	// Mou totes les cartes a la pila desti
	//-----------------------------------------
	public void copiaCartesA (final Pila desti)
	{
		if (!cartes.isEmpty()) copiaCartesA(cartes.get(0), desti);
	}
	
	//-----------------------------------------
	// Envia la carta de dalt a la pila desti, destapada o tapada
	//-----------------------------------------
	public void enviaCartaA (final Pila desti, final boolean oberta)
	{
		final Carta carta = getTopCarta();
		if (carta == null) return;
		if (oberta) carta.open();
		else carta.hide();
		copiaCartaA(carta, desti);
	}
	
	public void hideAll ()
	{
		for (Carta c : cartes) c.hide();
	}
	
	//-----------------------------------------
	// Remena amb la llavor de la partida: la mateixa llavor dona el mateix repartiment
	//-----------------------------------------
	public void remena (final int width, final int height)
	{
		Collections.shuffle(cartes, new Random(partida.getSeed()));
	}
}
