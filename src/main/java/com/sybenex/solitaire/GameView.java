/*
 * Runs one solitaire game on screen: it builds the game's Partida from a game code, or restores it
 * from JSON. It sizes the cards from the view, draws the piles with a score and time strip along
 * the bottom, and turns taps, drags and long presses into the game's rule calls. Every move goes
 * through accio, which serializes the Partida with the activity's Gson before and after the move
 * and pushes the earlier JSON on the undo stack only when the two differ. A main-thread Handler
 * drives the one-second clock and the long-press timer. The MainInterface host supplies bitmaps,
 * sounds, dp conversion and the game-over and undo callbacks.
 */
package com.sybenex.solitaire;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sybenex.solitaire.classes.Carta;
import com.sybenex.solitaire.classes.GameConfig;
import com.sybenex.solitaire.classes.Partida;
import com.sybenex.solitaire.classes.PartidaFreeCell;
import com.sybenex.solitaire.classes.PartidaMemory;
import com.sybenex.solitaire.classes.PartidaSpider;
import com.sybenex.solitaire.classes.Pila;

//==========================
// La vista generica del joc: dibuixa la partida, en tradueix els tocs a les seves regles,
// porta el desfer, el rellotge, els sons i l'avis de fi de partida
//==========================
public class GameView extends View
{
	//---------------------
	// Index dels sons de l'activitat
	//---------------------
	private static final int SOUND_CARTA = 1;
	private static final int SOUND_REMENA = 2;
	private static final int SOUND_ERROR = 4;
	
	//---------------------
	// Mides en dp
	//---------------------
	private static final int SEPARACIO = 3;
	/**
	 * Height of the bottom strip in dp; its pixel value alcadaInfo is subtracted from the view
	 * height wherever the game area is sized.
	 */
	private static final int ALCADA_INFO = 20;
	private static final int MIDA_TEXT = 14;
	
	private final MainInterface owner;
	private final int game;
	/**
	 * Replaced by a new object on a new game, on restore and on undo, so no reference to it should
	 * be kept across those calls.
	 */
	private Partida partida = null;
	// Opcions triades per a la propera partida
	private GameConfig newConfig = null;
	// Partides desades abans de cada accio
	private final ArrayList<String> undo = new ArrayList<String>();
	/**
	 * Latched true when a finished game is restored or a move ends the game; it blocks undo and
	 * stops the clock through isPlaying until reparteix resets it.
	 */
	private boolean gameOver = false;
	/**
	 * Origin and destination cards of a suggested move, drawn with the focused bitmap; null when
	 * hints are off or the game finds no move.
	 */
	private Carta[] cartesFocused = null;
	
	//---------------------
	// Mides
	//---------------------
	private int separa = 0;
	private int alcadaInfo = 0;
	/**
	 * Set by mesura from the view size and the game's pile layout; both stay 0 until the view has
	 * a size.
	 */
	private int cardWidth = 0;
	private int cardHeight = 0;
	
	//---------------------
	// Imatges
	//---------------------
	private Bitmap background = null;
	private Bitmap revers = null;
	private Bitmap focused = null;
	/**
	 * Card face bitmaps cached by num * 10 + pal, e.g. 12 of clubs (pal 3) gives 123; filled
	 * lazily in drawCarta and emptied by initFrontal or clear so that new faces are fetched.
	 */
	private final HashMap<Integer, Bitmap> frontals = new HashMap<Integer, Bitmap>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	//---------------------
	// Tocs
	//---------------------
	private Carta cartaDown = null;
	/**
	 * The touched card and every card above it in its pile, copied at ACTION_DOWN; null when the
	 * touched card cannot be moved.
	 */
	private List<Carta> drag = null;
	/**
	 * downX/downY hold where the touch began and dragX/dragY where it is now; onDraw moves dragged
	 * cards by their difference.
	 */
	private float downX = 0;
	private float downY = 0;
	private float dragX = 0;
	private float dragY = 0;
	/**
	 * True once the finger passes the touch slop or a long press fires; an ACTION_UP with moved
	 * still false counts as a tap.
	 */
	private boolean moved = false;
	
	/**
	 * Bound to the main looper so the clock and long-press runnables run on the UI thread and may
	 * call invalidate.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	
	// Cada segon, mentre l'aplicacio es al davant i hi ha una partida en joc
	private final Runnable rellotge = new Runnable()
	{
		@Override
		public void run()
		{
			// Time only counts while the app is in front and a move has set playing, and it stops
			// once the game is over.
			if (owner.isInFront() && isPlaying())
			{
				partida.incTime();
				invalidate();
			}
			// Reposts itself even when it did not count, so the clock keeps running until stop
			// removes it.
			handler.postDelayed(this, 1000);
		}
	};
	
	// Pulsacio llarga: la taula buida passa al fons seguent, una carta tapada al revers seguent
	private final Runnable longPress = new Runnable()
	{
		@Override
		public void run()
		{
			// Marks the gesture as handled so the following ACTION_UP neither taps nor drops, and
			// cancels any drag in progress.
			moved = true;
			drag = null;
			if (cartaDown == null)
			{
				owner.nextBackground();
				initBackground(true);
			}
			else if (!cartaDown.isOpen())
			{
				owner.nextRevers();
				initRevers(true);
			}
		}
	};
	
	public GameView (final Context context, final int game, final String jsonPartida)
	{
		super(context);
		owner = (MainInterface) context;
		this.game = game;
		separa = owner.getPixels(SEPARACIO);
		alcadaInfo = owner.getPixels(ALCADA_INFO);
		paint.setTextSize(owner.getPixels(MIDA_TEXT));
		
		// A fresh game is always built first because recupera parses the JSON as partida's class.
		// Width and height are still 0 here; onSizeChanged calls initPartida and mesura again once
		// the view is laid out.
		partida = creaPartida(new Random().nextInt(), null);
		final Partida recuperada = (jsonPartida != null) ? recupera(jsonPartida) : null;
		if (recuperada != null)
		{
			partida = recuperada;
			// A restored finished game keeps its game-over state, so undo stays disabled and the
			// clock stays stopped.
			gameOver = partida.isGameOver();
			refreshHint();
		}
		else reparteix();
		
		initBackground(false);
		initRevers(false);
		focused = owner.getCartaFocused();
	}
	
	//-------------------------------------
	// La partida de cada codi de joc
	//-------------------------------------
	private Partida creaPartida (final int seed, final GameConfig config)
	{
		// Code 3 builds FreeCell, codes 4 to 6 Spider with variant game - 4, and any other code
		// Memory with game - 7; e.g. code 8 gives Memory variant 1.
		if (game == 3) return new PartidaFreeCell(this, seed, config);
		if ((game >= 4) && (game <= 6)) return new PartidaSpider(this, seed, config, game - 4);
		return new PartidaMemory(this, seed, config, game - 7);
	}
	
	//-------------------------------------
	// Una partida des del seu JSON, o null si no es pot llegir
	//-------------------------------------
	private Partida recupera (final String json)
	{
		Partida res = null;
		try
		{
			// A JsonParseException leaves res null, so callers keep the game they have.
			res = owner.getJson().fromJson(json, partida.getClass());
		}
		catch (JsonParseException e)
		{
		}
		if (res != null)
		{
			// Relinks the restored game and its piles to this view and gives it the current game
			// area before any use.
			res.enllaca(this);
			res.initPartida(getWidth(), getHeight() - alcadaInfo);
		}
		return res;
	}
	
	private void reparteix ()
	{
		// The size must be set before remena, which also receives it; mesura runs after the deal
		// because the card size depends on the game.
		partida.initPartida(getWidth(), getHeight() - alcadaInfo);
		partida.remena(getWidth(), getHeight() - alcadaInfo);
		gameOver = false;
		// A new deal has no history to go back to.
		undo.clear();
		refreshHint();
		mesura();
		owner.playSound(SOUND_REMENA);
	}
	
	//==================================================================================================
	//================================== PARTIDA =======================================================
	//==================================================================================================
	
	public void newGame (final int background, final int revers, final int frontal)
	{
		// Les imatges triades les dona l'activitat; les aleatories es tornen a triar a cada partida
		final int maxScore = partida.getMaxScore();
		// The best score carries over to the new game; pending options from setNewConfig win over
		// the current ones and are consumed here.
		partida = creaPartida(new Random().nextInt(), (newConfig != null) ? newConfig : partida.getConfig());
		newConfig = null;
		partida.setMaxScore(maxScore);
		reparteix();
		if (owner.isRandomBackground()) initBackground(false);
		if (owner.isRandomRevers()) initRevers(false);
		// Removing before posting keeps a single clock runnable queued.
		handler.removeCallbacks(rellotge);
		handler.postDelayed(rellotge, 1000);
		invalidate();
	}
	
	public void finishGame ()
	{
		stop();
		partida.setPlaying(false);
	}
	
	public void stop ()
	{
		handler.removeCallbacks(rellotge);
	}
	
	public void clear ()
	{
		stop();
		frontals.clear();
		background = null;
		revers = null;
		focused = null;
	}
	
	public String getJsonMapa ()
	{
		return owner.getJson().toJson(partida);
	}
	
	public Partida getPartida ()
	{
		return partida;
	}
	
	public int getGame ()
	{
		return game;
	}
	
	public String getCodiRecord ()
	{
		return partida.getCodiRecord();
	}
	
	public int getMaxScore ()
	{
		return partida.getMaxScore();
	}
	
	public boolean isPlaying ()
	{
		return partida.isPlaying() && !gameOver;
	}
	
	public void resetScore ()
	{
		partida.resetScore();
		// Undo entries are full saved games that include the old score, so they are dropped to
		// keep undo from bringing the score back.
		undo.clear();
		invalidate();
	}
	
	public boolean canUndo ()
	{
		return !undo.isEmpty() && !gameOver;
	}
	
	public void undo ()
	{
		if (!canUndo()) return;
		// Pops the newest entry; if it cannot be read, the entry is lost and the current game
		// stays.
		final Partida anterior = recupera(undo.remove(undo.size() - 1));
		if (anterior != null) partida = anterior;
		refreshHint();
		owner.onUndoChange();
		invalidate();
	}
	
	public Carta[] getCartesFocused ()
	{
		return cartesFocused;
	}
	
	private void refreshHint ()
	{
		// Hints are computed only when the game supports them and the option is on; called after
		// every change to the game.
		cartesFocused = (partida.canShowHint() && partida.getConfig().showHint) ? partida.detectAvailableMovement() : null;
	}
	
	//-------------------------------------------------------------------
	// Fa una accio del joc; si canvia la partida, la desa per desfer-la
	//-------------------------------------------------------------------
	private void accio (final Runnable accio)
	{
		final Gson json = owner.getJson();
		// The state before the action is serialized so it can be compared afterwards and stored as
		// the undo point.
		final String abans = json.toJson(partida);
		accio.run();
		// An action that changed nothing, e.g. tapping an empty stock when canCycle is false,
		// records no undo entry, sound or playing flag.
		if (abans.equals(json.toJson(partida))) return;
		undo.add(abans);
		// The first real move sets playing, which starts the clock counting.
		partida.setPlaying(true);
		owner.playSound(SOUND_CARTA);
		refreshHint();
		invalidate();
		// gameOver is latched so onGameOver fires only once per game.
		if (!gameOver && partida.isGameOver())
		{
			gameOver = true;
			owner.onGameOver();
		}
		owner.onUndoChange();
	}
	
	//==================================================================================================
	//================================== CONFIGURACIO ==================================================
	//==================================================================================================
	
	// Opcions que mostra la configuracio: les de la propera partida, o les de la partida
	public GameConfig getCurrentConfig ()
	{
		// Options shown to the user: pending ones set with setNewConfig, otherwise those of the
		// current game.
		return (newConfig != null) ? newConfig : partida.getConfig();
	}
	
	public GameConfig getGameConfig ()
	{
		return partida.getConfig();
	}
	
	public void setNewConfig (final GameConfig config)
	{
		newConfig = config;
	}
	
	public void setLeftHanded (final boolean leftHanded)
	{
		// Changes the current game's config directly, so it takes effect at once and is saved with
		// the game.
		partida.getConfig().leftHanded = leftHanded;
		invalidate();
	}
	
	public boolean getShowScore ()
	{
		return partida.canShowScore() && partida.getConfig().showScore;
	}
	
	public boolean getClickUndo ()
	{
		return partida.canClickUndo() && partida.getConfig().clickUndo;
	}
	
	public boolean canShowScore ()
	{
		return partida.canShowScore();
	}
	
	public boolean can_1card ()
	{
		return partida.can_1card();
	}
	
	public boolean canInfinityCycles ()
	{
		return partida.canInfinityCycles();
	}
	
	public boolean canLeftHanded ()
	{
		return partida.canLeftHanded();
	}
	
	public boolean canClickMove ()
	{
		return partida.canClickMove();
	}
	
	public boolean canClickUndo ()
	{
		return partida.canClickUndo();
	}
	
	public boolean canShowHint ()
	{
		return partida.canShowHint();
	}
	
	public void initBackground (final boolean redraw)
	{
		background = owner.getBackgroundBitmap();
		if (redraw) invalidate();
	}
	
	public void initRevers (final boolean redraw)
	{
		revers = owner.getReversBitmap();
		if (redraw) invalidate();
	}
	
	public void initFrontal ()
	{
		frontals.clear();
		invalidate();
	}
	
	//==================================================================================================
	//================================== MIDES =========================================================
	//==================================================================================================
	
	@Override
	protected void onSizeChanged (final int w, final int h, final int oldw, final int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputes the game area without the bottom strip, then the card size.
		partida.initPartida(w, h - alcadaInfo);
		mesura();
	}
	
	//-------------------------------------------------------------------
	// Mida de les cartes: l'amplada de les piles d'una fila, i les files del joc a l'alcada
	//-------------------------------------------------------------------
	private void mesura ()
	{
		final int numPiles = partida.getNumPilesRow();
		// En horitzontal les cartes deixen lloc a les piles
		final int rows = Math.max(partida.getNumRows(), owner.isLandscape() ? 3 : 1);
		// Cards first fill the width, e.g. width 1080, separa 9 and 8 piles give (1080 - 81) / 8 =
		// 124 wide and 186 high.
		cardWidth = (getWidth() - separa * (numPiles + 1)) / numPiles;
		cardHeight = cardWidth * 3 / 2;
		// If the rows do not fit, height drives the size: with 4 rows and gameHeight 700, 4 * 195
		// = 780 > 700, so cardHeight = 700 / 4 - 9 = 166 and cardWidth = 110.
		if (rows * (cardHeight + separa) > partida.gameHeight)
		{
			cardHeight = partida.gameHeight / rows - separa;
			cardWidth = cardHeight * 2 / 3;
		}
	}
	
	private boolean isLeftHanded ()
	{
		return partida.canLeftHanded() && partida.getConfig().leftHanded;
	}
	
	public Rect getPilaRect (final Pila pila)
	{
		final float increment = partida.calculaIncrement(cardHeight, separa, cardHeight / 3f);
		int x = partida.getPilaX(pila, cardWidth, separa);
		// Left-handed layout mirrors the x position across the view width.
		if (isLeftHanded()) x = getWidth() - x - cardWidth;
		final int y = partida.getPilaY(pila, partida.gameHeight, cardHeight, separa, increment);
		return new Rect(x, y, x + cardWidth, y + cardHeight);
	}
	
	public Rect getCartaRect (final Carta carta)
	{
		final Pila pila = partida.getPila(carta.getNumPila());
		final Rect rect = getPilaRect(pila);
		if (pila.isPilaJoc())
		{
			final float increment = partida.calculaIncrement(cardHeight, separa, cardHeight / 3f);
			// Only game piles fan their cards downwards by index * increment; other piles stack
			// every card on the pile's own rect.
			rect.offset(0, (int) (pila.getCartes().indexOf(carta) * increment));
		}
		return rect;
	}
	
	// La carta de dalt de tot sota el punt, o null
	private Carta getCartaAt (final float x, final float y)
	{
		// Piles and cards are scanned in drawing order and later hits overwrite earlier ones, so
		// the card drawn on top wins.
		Carta res = null;
		for (Pila pila : partida.piles)
			for (Carta carta : pila.getCartes())
				if (getCartaRect(carta).contains((int) x, (int) y)) res = carta;
		return res;
	}
	
	// La pila on cau el punt: el seu lloc fins a la darrera carta
	private Pila getPilaAt (final float x, final float y)
	{
		for (Pila pila : partida.piles)
		{
			final Rect rect = getPilaRect(pila);
			// The pile's area is extended down to its top card, so a drop anywhere over a fanned
			// pile lands on it.
			if (pila.getTopCarta() != null) rect.union(getCartaRect(pila.getTopCarta()));
			if (rect.contains((int) x, (int) y)) return pila;
		}
		return null;
	}
	
	//==================================================================================================
	//================================== DIBUIX ========================================================
	//==================================================================================================
	
	@Override
	protected void onDraw (final Canvas canvas)
	{
		// Without a background bitmap the table is filled with a plain green.
		if (background != null) canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
		else canvas.drawColor(Color.rgb(0, 110, 50));
		
		// Vores de les piles i de les cartes
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.argb(160, 255, 255, 255));
		for (Pila pila : partida.piles)
		{
			canvas.drawRect(getPilaRect(pila), paint);
			for (Carta carta : pila.getCartes())
				if ((drag == null) || !drag.contains(carta)) drawCarta(canvas, carta, getCartaRect(carta));
		}
		if (cartesFocused != null)
			for (Carta carta : cartesFocused)
				if ((carta != null) && (focused != null)) canvas.drawBitmap(focused, null, getCartaRect(carta), null);
		if (drag != null)
			for (Carta carta : drag)
			{
				final Rect rect = getCartaRect(carta);
				// Each dragged card follows the finger by the distance moved since ACTION_DOWN.
				rect.offset((int) (dragX - downX), (int) (dragY - downY));
				drawCarta(canvas, carta, rect);
			}
		
		// Puntuacio i temps a la franja de sota
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(160, 0, 0, 0));
		canvas.drawRect(0, getHeight() - alcadaInfo, getWidth(), getHeight(), paint);
		paint.setColor(Color.WHITE);
		// Puts the text baseline so the text sits vertically centred in the strip.
		final float textY = getHeight() - (alcadaInfo - paint.getTextSize()) / 2 - paint.descent();
		if (getShowScore()) canvas.drawText(String.valueOf(partida.getPunts()), separa * 2, textY, paint);
		// Seconds as minutes and two-digit seconds, e.g. 125 gives 2:05.
		final String temps = String.format("%d:%02d", partida.getTime() / 60, partida.getTime() % 60);
		canvas.drawText(temps, getWidth() - separa * 2 - paint.measureText(temps), textY, paint);
	}
	
	private void drawCarta (final Canvas canvas, final Carta carta, final Rect rect)
	{
		Bitmap bitmap = revers;
		if (carta.isOpen())
		{
			final int key = carta.getNum() * 10 + carta.getPal();
			if (!frontals.containsKey(key)) frontals.put(key, owner.getFrontalBitmap(carta.getNum(), carta.getPal()));
			bitmap = frontals.get(key);
		}
		// Face-down cards use the back bitmap; a card with no bitmap still gets its border.
		if (bitmap != null) canvas.drawBitmap(bitmap, null, rect, null);
		// La vora separa les cartes d'una pila
		canvas.drawRect(rect, paint);
	}
	
	//==================================================================================================
	//================================== TOCS ==========================================================
	//==================================================================================================
	
	@Override
	public boolean onTouchEvent (final MotionEvent event)
	{
		final float x = event.getX();
		final float y = event.getY();
		final int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN)
		{
			downX = x;
			downY = y;
			dragX = x;
			dragY = y;
			moved = false;
			drag = null;
			cartaDown = getCartaAt(x, y);
			// Dragging is offered only for face-up cards the game accepts as movable; other cards
			// can still be tapped or long-pressed.
			if ((cartaDown != null) && cartaDown.isOpen() && partida.validaCartaUtilitzable(cartaDown))
			{
				final List<Carta> cartes = partida.getPila(cartaDown.getNumPila()).getCartes();
				// A copy, so changes to the pile during the gesture do not alter the dragged set.
				drag = new ArrayList<Carta>(cartes.subList(cartes.indexOf(cartaDown), cartes.size()));
			}
			// Posted on every ACTION_DOWN and removed on a real move or on
			// ACTION_UP/ACTION_CANCEL, so it fires only for a still, held finger.
			handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
		}
		else if (action == MotionEvent.ACTION_MOVE)
		{
			// Movement within the system touch slop still counts as a tap.
			final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if ((Math.abs(x - downX) > slop) || (Math.abs(y - downY) > slop))
			{
				moved = true;
				handler.removeCallbacks(longPress);
			}
			dragX = x;
			dragY = y;
			if (drag != null) invalidate();
		}
		else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL))
		{
			handler.removeCallbacks(longPress);
			if (action == MotionEvent.ACTION_UP)
			{
				// A tap acts on the touched card or pile; a drag drops its lowest card, which
				// takes those above it along.
				if (!moved) toca(cartaDown, x, y);
				else if (drag != null) deixa(drag.get(0), x, y);
			}
			drag = null;
			invalidate();
		}
		// Returning true keeps the move and up events of this gesture coming to this view.
		return true;
	}
	
	//-------------------------------------------------------------------
	// Toc sobre la baralla: roba, o recupera si es buida; sobre una carta: la completa
	//-------------------------------------------------------------------
	private void toca (final Carta carta, final float x, final float y)
	{
		// A tap on no card looks for the pile under the point, so empty piles such as an empty
		// stock still react.
		final Pila pila = (carta != null) ? partida.getPila(carta.getNumPila()) : getPilaAt(x, y);
		if (pila == null) return;
		// On the stock: draw cards while it has any, otherwise gather cards back if the game
		// allows it.
		if (partida.isPilaBaralla(pila.getNumPila()))
		{
			accio(new Runnable()
			{
				@Override
				public void run()
				{
					if (pila.getNumCartes() > 0) partida.robarCartes(pila);
					else if (partida.canCycle()) partida.recupera();
				}
			});
		}
		else if ((carta != null) && partida.validaMoviment(carta))
		{
			// With click-move on, the destination is chosen before the action runs; otherwise the
			// game's own completa(carta) decides what a tap does.
			final Pila desti = (partida.canClickMove() && partida.getConfig().clickMove) ? partida.getAutoMove(carta) : null;
			accio(new Runnable()
			{
				@Override
				public void run()
				{
					if (desti != null) partida.completa(carta, desti);
					else partida.completa(carta);
				}
			});
		}
	}
	
	//-------------------------------------------------------------------
	// Carta arrossegada deixada a una pila: sobre la seva carta de dalt, o sobre la pila buida
	//-------------------------------------------------------------------
	private void deixa (final Carta carta, final float x, final float y)
	{
		final Pila pila = getPilaAt(x, y);
		// A drop back onto the card's own pile is ignored without an error sound.
		if ((pila == null) || (pila.getNumPila() == carta.getNumPila())) return;
		final Carta top = pila.getTopCarta();
		// On a pile with cards the move is checked against its top card, on an empty pile against
		// the pile itself.
		if ((top != null) ? partida.validaMoviment(carta, top) : partida.validaMoviment(carta, pila))
		{
			accio(new Runnable()
			{
				@Override
				public void run()
				{
					if (top != null) partida.completa(carta, top);
					else partida.completa(carta, pila);
				}
			});
		}
		else owner.playSound(SOUND_ERROR);
	}
	
	@Override
	protected void onAttachedToWindow ()
	{
		super.onAttachedToWindow();
		// Restarts the clock whenever the view is shown again; onDetachedFromWindow stops it.
		handler.removeCallbacks(rellotge);
		handler.postDelayed(rellotge, 1000);
	}
	
	@Override
	protected void onDetachedFromWindow ()
	{
		stop();
		super.onDetachedFromWindow();
	}
}
