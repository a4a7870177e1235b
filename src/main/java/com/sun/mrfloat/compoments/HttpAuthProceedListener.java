/*
 * Answers the HTTP authentication dialog's proceed button by sending the typed username and
 * password to the HttpAuthHandler. Errors from reading the fields or from proceed are caught and
 * reported.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import com.sun.mrfloat.core.ErrorReporter;

final class HttpAuthProceedListener implements DialogInterface.OnClickListener {

	final EditText usernameField;
	final EditText passwordField;
	final HttpAuthHandler handler;
	final WebBrowserViewClient client;
	
	HttpAuthProceedListener(WebBrowserViewClient client,
			EditText usernameField, EditText passwordField,
			HttpAuthHandler handler) {
		this.client = client;
		this.usernameField = usernameField;
		this.passwordField = passwordField;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		try {
		// The text is read at click time rather than at construction, so the values typed last are
		// used, and empty fields give empty strings.
		String username = usernameField.getText().toString();
		String password = passwordField.getText().toString();
		
		handler.proceed(username, password);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

}
