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
	final String title, commandCode;

	/**
	 * Type, title and command code pass to saveShortcut unchanged; only the name comes from the
	 * dialog.
	 */
	InputDialogClickListener(EditText editText1, WS service1, int type1, String title1, String commandCode1) {
		input = editText1;
		service = service1;
		type = type1;
		this.title = title1;
		this.commandCode = commandCode1;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// An empty input falls back to the hint text
			if (input.getText().length() == 0) {
				ShortcutPage.saveShortcut(service, type, input.getHint().toString(), title, commandCode);
			} else {
				ShortcutPage.saveShortcut(service, type, input.getText().toString(), title, commandCode);
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
