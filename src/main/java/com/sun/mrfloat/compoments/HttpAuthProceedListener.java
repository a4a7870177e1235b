package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * OK on the auth dialog: reads both fields at click time. Empty fields proceed with empty strings.
 */
final class HttpAuthProceedListener implements DialogInterface.OnClickListener {

	final EditText usernameField;
	final EditText passwordField;
	final HttpAuthHandler handler;
	final BrowserWebViewClient2 client;
	
	HttpAuthProceedListener(BrowserWebViewClient2 browserWebViewClient2,
			EditText usernameField2, EditText passwordField2,
			HttpAuthHandler handler) {
		client = browserWebViewClient2;
		usernameField = usernameField2;
		passwordField = passwordField2;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		try {
		String username = usernameField.getText().toString();
		String password = passwordField.getText().toString();
		
		handler.proceed(username, password);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

}
