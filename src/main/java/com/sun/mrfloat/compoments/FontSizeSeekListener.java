/*
 * SeekBar listener of the calculator's font size bar that forwards only user drags to the owner's
 * fontSizeListener as a font size.
 */
package com.sun.mrfloat.compoments;

import android.widget.SeekBar;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * The calculator's font size bar moved by the user: its value is 0.6 of the font size, which goes
 * to FontSizeScaleListener.
 */
final class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

	final CalculatorView owner;

	FontSizeSeekListener(CalculatorView owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		try {
			// Only the user's moves; the listener setting the bar back is no new size. Half a step
			// up, so the bar's truncation to whole steps gives the same step back.
			if (fromUser) {
				// Progress 24 gives 24.5 / 0.6, about 40.8; times 0.6 that is 24.5, which
				// truncates back to 24.
				owner.fontSizeListener.onValueChanged((progress + 0.5f) / 0.6f);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar bar) {
	}
}
