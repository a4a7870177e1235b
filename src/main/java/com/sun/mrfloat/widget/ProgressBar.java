/*
 * Both rectangles are drawn with one shared paint, whose colour setColor changes. setProgress
 * clamps its value and invalidates, and the filled width is the view width times progress over
 * 100.
 */
package com.sun.mrfloat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Thin horizontal bar filled from the left in its colour, progress 0 to 100, over a faint track.
 */
public final class ProgressBar extends View {

	int progress;
	final Paint paint = new Paint();

	public ProgressBar(Context context) {
		this(context, null);
	}

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF33B5E5);
	}

	public final void setProgress(int value) {
		// Clamped, so 150 draws as 100 and -5 as 0.
		progress = Math.max(0, Math.min(100, value));
		invalidate();
	}

	public final void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 4 dp tall, which is 8 px at density 2.
		int height = (int) (4 * getResources().getDisplayMetrics().density);
		// The width is whatever size the parent offers.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		try {
			// Saved with its alpha, so setColor below restores full alpha after the track is
			// drawn.
			int color = paint.getColor();
			// The track is the same colour at a quarter of its alpha.
			paint.setAlpha(Math.max(1, paint.getAlpha() / 4));
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			paint.setColor(color);
			// A 300 px wide bar at progress 40 fills 120 px.
			canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
