package com.torvitra.solitaires.freecell;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.sybenex.solitaire.GameView;
import com.sybenex.solitaire.classes.Carta;
import com.sybenex.solitaire.classes.Pila;

// Test helper: starts the app as its host does, and touches the game view at the cards' places
final class GameTouch
{
	static MainActivity startApp ()
	{
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		idle(3);
		return activity;
	}
	
	// Back during the logo: the main menu. The logo leaves the window and stops, as on a device
	// (Robolectric would run its animation on and open the game)
	static MainActivity startMenu ()
	{
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		controller.get().findViewById(R.id.imLogoTorvitra).clearAnimation();
		controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		return controller.start().resume().visible().get();
	}
	
	static void idle (final int seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
	
	static GameView gameView (final MainActivity activity)
	{
		final ViewGroup surface = activity.findViewById(R.id.surface);
		for (int i = 0; i < surface.getChildCount(); i++)
			if (surface.getChildAt(i) instanceof GameView) return (GameView) surface.getChildAt(i);
		return null;
	}
	
	static void touch (final View view, final int action, final float x, final float y)
	{
		final long now = SystemClock.uptimeMillis();
		final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
	
	// A point on the part of the card that shows under the cards above it
	static float[] point (final GameView view, final Carta carta)
	{
		final Rect rect = view.getCartaRect(carta);
		return new float[] {rect.centerX(), rect.top + 2};
	}
	
	static void tap (final GameView view, final Carta carta)
	{
		final float[] p = point(view, carta);
		touch(view, MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(view, MotionEvent.ACTION_UP, p[0], p[1]);
	}
	
	static void tap (final GameView view, final Pila pila)
	{
		final Rect rect = view.getPilaRect(pila);
		touch(view, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
		touch(view, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
	}
	
	static void longPress (final View view, final float x, final float y)
	{
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		idle(2);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}
	
	// Drags the card (and those above it) and drops it on the pile's top card, or on the empty pile
	static void drag (final GameView view, final Carta carta, final Pila desti)
	{
		final float[] from = point(view, carta);
		final Rect to = (desti.getTopCarta() != null) ? view.getCartaRect(desti.getTopCarta()) : view.getPilaRect(desti);
		touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
		touch(view, MotionEvent.ACTION_MOVE, to.centerX(), to.centerY());
		touch(view, MotionEvent.ACTION_UP, to.centerX(), to.centerY());
	}
}
