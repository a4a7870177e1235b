/*
 * Cancel button listener for script prompt dialogs: cancelling the JsPromptResult makes the page's
 * prompt() return null, discarding whatever was typed.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

import com.sun.mrfloat.core.ErrorReporter;

final class JsPromptCancelListener implements DialogInterface.OnClickListener {
	final BrowserChromeClient owner;
	final JsPromptResult result;
	
	JsPromptCancelListener(BrowserChromeClient owner,JsPromptResult result) {
		this.owner=owner;
		this.result=result;
	}
	
	@Override
	public final void onClick(DialogInterface dialog,int which) {
		try {
			result.cancel();
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
}
