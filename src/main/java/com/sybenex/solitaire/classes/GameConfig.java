/*
 * Options of one game, saved with it; GameView applies the score, undo-click, move-click,
 * left-hand and hint options only when the game's matching can method allows them.
 */
package com.sybenex.solitaire.classes;

import com.google.gson.annotations.Expose;

//==========================
// Opcions d'una partida, desades amb la partida
//==========================
public class GameConfig
{
	@Expose
	public boolean showScore = true;
	@Expose
	public boolean _1card = false;
	@Expose
	public boolean infinityCycles = false;
	@Expose
	public boolean clickMove = true;
	@Expose
	public boolean clickUndo = true;
	@Expose
	public boolean leftHanded = false;
	@Expose
	public boolean showHint = false;
}
