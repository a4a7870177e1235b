/*
 * OK button listener for script prompt dialogs. It reads the EditText at click time, not at
 * construction, and confirms the JsPromptResult with that text, which prompt() returns to the
 * script. Empty input returns an empty string.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import com.sun.mrfloat.core.ErrorReporter;

final class JsPromptOkListener implements DialogInterface.OnClickListener {
	final BrowserChromeClient owner;
	final JsPromptResult result;
	final EditText input;
	
	JsPromptOkListener(BrowserChromeClient owner,JsPromptResult result,EditText input) {
		this.owner=owner;
		this.result=result;
		this.input=input;
	}
	
	@Override
	public final void onClick(DialogInterface dialog,int which) {
		try {
			result.confirm(input.getText().toString());
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
}
