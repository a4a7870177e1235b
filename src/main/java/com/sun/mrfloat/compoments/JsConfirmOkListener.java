/*
 * YES button listener for script confirm dialogs: confirming the JsResult makes the page's
 * confirm() return true and lets the script continue.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.sun.mrfloat.core.ErrorReporter;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {
	final BrowserChromeClient owner;
	final JsResult result;
	
	JsConfirmOkListener(BrowserChromeClient owner,JsResult result) {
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
