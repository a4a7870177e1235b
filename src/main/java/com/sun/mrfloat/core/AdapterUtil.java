/*
 * Wraps single framework calls so that other classes reach them through one place: the display
 * size, removing a layout listener, filling an ArrayAdapter, setting a background and setting a
 * touch listener. Each method hands its arguments straight to the framework and adds nothing, so
 * nulls and failures behave exactly as that framework call does.
 */
package com.sun.mrfloat.core;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import java.util.Collection;

/**
 * Small static helpers over view, window and adapter calls.
 */
public final class AdapterUtil {

	/**
	 * Never instantiated; only the static methods are used.
	 */
	private AdapterUtil() {
	}

	/** Fills point with the display's size in pixels. */
	public static void fillSize(WindowManager windowManager, Point point) {
		// getSize reports the size the app may use, which can leave out system decorations.
		windowManager.getDefaultDisplay().getSize(point);
	}

	public static void removeGlobalLayoutListener(ViewTreeObserver observer,
			ViewTreeObserver.OnGlobalLayoutListener listener) {
		observer.removeOnGlobalLayoutListener(listener);
	}

	/** Adds every item; callers clear the adapter before and notify it after. */
	public static <T> void fillAdapter(ArrayAdapter<T> adapter, Collection<? extends T> items) {
		adapter.addAll(items);
	}

	/** Sets the view's background drawable; null removes it. */
	public static void apply(View view, Drawable background) {
		view.setBackground(background);
	}

	/** Makes handler receive the view's touch events. */
	public static void attachTouchHandler(View view, View.OnTouchListener handler) {
		view.setOnTouchListener(handler);
	}
}
