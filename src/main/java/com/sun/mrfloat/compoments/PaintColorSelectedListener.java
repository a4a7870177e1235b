package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.widget.ColorSelectedCallback;

/**
 * Stores the chosen paint color, shows it as the button's text color and redraws the preview with
 * it.
 */
final class PaintColorSelectedListener extends ColorSelectedCallback {
	
	final SettingsColorClickListener parent;

	PaintColorSelectedListener(SettingsColorClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onColorSelected(int paramInt) {
		try {
			parent.host.settingsPage.prefs.putInt(IntKey.KEY_painting_PAINT_COLOR, paramInt);
			parent.host.paintColorButton.setTextColor(paramInt);
			parent.host.preview.color = paramInt;
			parent.host.preview.invalidate();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
