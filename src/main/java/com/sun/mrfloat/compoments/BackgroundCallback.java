/*
 * Applies a colour picked for the canvas background to both the painting canvas and the
 * stroke-size indicator, logging any failure instead of propagating it.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.ColorSelectedCallback;

final class BackgroundCallback extends ColorSelectedCallback {
	final PaintingPage panel;

	BackgroundCallback(PaintingPage panel) {
		this.panel = panel;
	}

	@Override
	public final void onColorSelected(int color) {
		try {
			panel.paintView.setCanvasBackground(color);
			panel.paintSizeView.backgroundColor = color;
			panel.paintSizeView.invalidate();
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}
}
