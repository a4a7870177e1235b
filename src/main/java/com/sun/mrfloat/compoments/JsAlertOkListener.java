/*
 * OK button listener for script alert dialogs: confirming the JsResult releases the waiting
 * script. The owner reference is stored but not used by the click.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.sun.mrfloat.core.ErrorReporter;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
	final BrowserChromeClient owner;
	final JsResult result;
	
	JsAlertOkListener(BrowserChromeClient owner,JsResult result) {
		this.owner=owner;
		this.result=result;
	}
	
	@Override
	public final void onClick(DialogInterface dialog,int which) {
		try {
			result.confirm();
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
}
