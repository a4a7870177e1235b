/*
 * NO button listener for script confirm dialogs: cancelling the JsResult makes the page's
 * confirm() return false and lets the script continue.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.sun.mrfloat.core.ErrorReporter;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
	final BrowserChromeClient owner;
	final JsResult result;
	
	JsConfirmCancelListener(BrowserChromeClient owner,JsResult result) {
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
