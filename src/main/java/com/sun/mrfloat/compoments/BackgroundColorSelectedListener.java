/*
 * Saves a picked background color to preferences, shows it on the settings page's background
 * button and sets it on the preview. The preview is then invalidated so it redraws with the new
 * color.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.widget.ColorSelectedCallback;

final class BackgroundColorSelectedListener extends ColorSelectedCallback {

	final SettingsColorClickListener parent;

	BackgroundColorSelectedListener(SettingsColorClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onColorSelected(int color) {
		try {
			// The color is stored first, so the choice is kept even if a view update below throws.
			parent.host.settingsPage.prefs.putInt(IntKey.KEY_painting_BACKGROUND_COLOR, color);
			parent.host.backgroundColorButton.setBackgroundColor(color);
			parent.host.preview.backgroundColor = color;
			parent.host.preview.invalidate();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
