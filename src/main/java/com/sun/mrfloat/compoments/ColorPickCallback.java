/*
 * Recolours the swatch its menu was opened on: paints the view, stores the colour under the view's
 * id in the colour map, then saves the swatches.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.widget.ColorSelectedCallback;

final class ColorPickCallback extends ColorSelectedCallback {
	final SwatchMenu menu;

	ColorPickCallback(SwatchMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onColorSelected(int color) {
		menu.anchor.setBackgroundColor(color);
		menu.parentListener.panel.colorMap.put(menu.anchor.getId(), color);
		menu.parentListener.panel.saveSwatches();
	}
}
