/*
 * Makes the clicked swatch's colour the canvas stroke colour and the size indicator's colour.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class SwatchClickListener implements View.OnClickListener {
	final PaintingPage panel;

	SwatchClickListener(PaintingPage panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		try {
			// An id missing from the map unboxes null and throws; the error is logged and nothing
			// changes.
			int color = panel.colorMap.get(view.getId());
			panel.paintView.setStrokeColor(color);
			panel.paintSizeView.color = color;
			panel.paintSizeView.invalidate();
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}
}
