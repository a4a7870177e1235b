/*
 * Opens a color picker for either the default background color button or the default paint color
 * button, chosen by view id. Each picker gets the matching listener, whose onColorSelected saves
 * the color and updates the settings page.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.ColorPickerDialog;

final class SettingsColorClickListener implements View.OnClickListener {
	
	final PaintingSettingsPage host;

	SettingsColorClickListener(PaintingSettingsPage host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.settings_painting_default_background_color:
				new ColorPickerDialog(host.settingsPage.service.getThemedContext(), new BackgroundColorSelectedListener(this)).show();
				break;
			case R.id.settings_painting_default_paint_color:
				new ColorPickerDialog(host.settingsPage.service.getThemedContext(), new PaintColorSelectedListener(this)).show();
				break;
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
