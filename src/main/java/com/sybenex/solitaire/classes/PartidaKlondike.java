package com.sybenex.solitaire.classes;

//==========================
// Klondike no es juga en aquesta versio: el menu principal nomes en llegeix els codis de record
//==========================
public class PartidaKlondike
{
	// Vegas (joc 0) i normal (joc 1)
	public static final String[] CODI_RECORD = {"SOLITARIO_KLONDIKE_VEGAS","SOLITARIO_KLONDIKE"};
}
