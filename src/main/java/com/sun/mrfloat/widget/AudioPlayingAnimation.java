/*
 * Draws three bars from three scale fields, each bar a fifth of the view's width and standing on
 * the bottom edge. start sets running and launches a BarAnimationThread given this view. stop only
 * clears running and invalidates, so the next onDraw returns early and leaves the view blank.
 * running and the scales are plain fields that the animation thread and the UI thread both reach.
 */
package com.sun.mrfloat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Three bars rising and falling while a track plays. BarAnimationThread sets their heights and
 * InvalidateHandler redraws on the UI thread.
 */
public final class AudioPlayingAnimation extends View {

	/**
	 * Read by onDraw on every frame. Set by start and cleared by stop.
	 */
	boolean running;
	Thread animationThread;
	/** Bar heights as a share of the view's height, 0.1 to 1. */
	float firstBarScale = 0.1f;
	float secondBarScale = 0.1f;
	float thirdBarScale = 0.1f;
	Handler handler = new InvalidateHandler(this);
	final Paint paint = new Paint();

	public AudioPlayingAnimation(Context context) {
		this(context, null);
	}

	public AudioPlayingAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFFFFFFF);
	}

	public final void start() {
		try {
			running = true;
			// Each start makes a new thread, and the field keeps only the latest one.
			animationThread = new BarAnimationThread(this);
			animationThread.start();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public final void stop() {
		// The invalidate makes onDraw run once more, and that run draws nothing because running is
		// false.
		running = false;
		invalidate();
	}

	public final void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		try {
			if (!running) {
				return;
			}
			// Five equal columns: bar, gap, bar, gap, bar, standing on the bottom edge.
			float width = getWidth() / 5f;
			int height = getHeight();
			// For a 50 by 40 view the width is 10, so a first bar at scale 0.5 spans x 0 to 10 and
			// y 20 to 40.
			canvas.drawRect(0, height * (1 - firstBarScale), width, height, paint);
			canvas.drawRect(width * 2, height * (1 - secondBarScale), width * 3, height, paint);
			canvas.drawRect(width * 4, height * (1 - thirdBarScale), width * 5, height, paint);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
