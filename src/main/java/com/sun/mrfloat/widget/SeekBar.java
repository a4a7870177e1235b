/*
 * Tints the progress drawable and the thumb with one colour through SRC_IN colour filters, which
 * keep each drawable's shape and alpha and replace its colour.
 */
package com.sun.mrfloat.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * SeekBar whose bar and thumb take one colour.
 */
public final class SeekBar extends android.widget.SeekBar {

	public SeekBar(Context context) {
		super(context);
	}

	public SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setColor(int color) {
		try {
			// The filter applies to every layer of the progress drawable, so the track and the
			// progress take the same colour.
			getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			invalidate();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
