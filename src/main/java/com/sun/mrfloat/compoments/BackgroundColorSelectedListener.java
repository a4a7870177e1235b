package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.widget.ColorSelectedCallback;

/**
 * Stores the chosen background color, fills the button with it and redraws the preview using the
 * new value.
 */
final class BackgroundColorSelectedListener extends ColorSelectedCallback {

	final SettingsColorClickListener parent;

	BackgroundColorSelectedListener(SettingsColorClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onColorSelected(int paramInt) {
		try {
			parent.host.settingsPage.prefs.putInt(IntKey.KEY_painting_BACKGROUND_COLOR, paramInt);
			parent.host.backgroundColorButton.setBackgroundColor(paramInt);
			parent.host.preview.backgroundColor = paramInt;
			parent.host.preview.invalidate();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
