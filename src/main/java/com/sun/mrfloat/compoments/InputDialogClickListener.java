package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.EditText;

/**
 * Saves a shortcut when the name dialog is confirmed.
 */
final class InputDialogClickListener implements DialogInterface.OnClickListener {
	final EditText input;
	final WS service;
	final int type;
	final String description, commandCode;

	/**
	 * Type, description and command code pass to saveShortcut unchanged; only the name comes from
	 * the dialog.
	 */
	InputDialogClickListener(EditText input, WS service, int type, String description, String commandCode) {
		this.input = input;
		this.service = service;
		this.type = type;
		this.description = description;
		this.commandCode = commandCode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// An empty input falls back to the hint text
			if (input.getText().length() == 0) {
				ShortcutPage.saveShortcut(service, type, input.getHint().toString(), description, commandCode);
			} else {
				ShortcutPage.saveShortcut(service, type, input.getText().toString(), description, commandCode);
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
