package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.ColorSelectedCallback;

/**
 * Applies a newly picked color to the stroke and also adds it as a new swatch.
 */
final class NewColorCallback extends ColorSelectedCallback {
	final PaintingPage panel;

	NewColorCallback(PaintingPage panel) {
		this.panel = panel;
	}

	@Override
	public final void onColorSelected(int color) {
		try {
			panel.paintView.setStrokeColor(color);
			panel.paintSizeView.color = color;
			panel.paintSizeView.invalidate();
			
			// The new swatch gets the next id after the highest one in use
			// With no swatch yet, the first one gets id 0.
			Integer max = -1;
			
			for (Integer id : panel.colorMap.keySet().toArray(new Integer[0])) {
				if (id > max) {
					max = id;
				}
			}
			
			int id = max + 1;
			panel.colorMap.put(id, color);
			panel.addColorSwatch(color, id);
			panel.saveSwatches();
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}
}
