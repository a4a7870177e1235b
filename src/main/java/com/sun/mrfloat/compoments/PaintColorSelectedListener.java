/*
 * Saves a picked paint color to preferences, applies it to the paint button's text and to the
 * preview, then invalidates the preview so it redraws with the new color.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.widget.ColorSelectedCallback;

final class PaintColorSelectedListener extends ColorSelectedCallback {
	
	final SettingsColorClickListener parent;

	PaintColorSelectedListener(SettingsColorClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onColorSelected(int color) {
		try {
			parent.host.settingsPage.prefs.putInt(IntKey.KEY_painting_PAINT_COLOR, color);
			parent.host.paintColorButton.setTextColor(color);
			parent.host.preview.color = color;
			parent.host.preview.invalidate();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
