/*
 * Connects one WebBrowserComponent's WebView to the rest of the component. Page start and finish
 * toggle the progress bar and the stop and reload buttons, and they update the address bar text
 * unless the user is typing in it; the visited history records the last url that was not a reload.
 * Form resubmission, HTTP auth and SSL errors each open a CustomDialog whose listeners carry this
 * client and the message or handler. Link loading decides whether a url stays in the WebView, goes
 * to WS or leaves as an intent.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

/**
 * WebViewClient for one browser component. It updates the component's toolbar widgets and asks the
 * user, through dialogs, about resubmission, HTTP auth and SSL errors.
 */
final class WebBrowserViewClient extends WebViewClient {
	final WebBrowserComponent browser;
	
	WebBrowserViewClient(WebBrowserComponent webBrowserComponent) {
		browser = webBrowserComponent;
	}
	
	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		
		try {
		// Reloads leave lastUrl untouched.
		if(!isReload) browser.lastUrl = url;
		super.doUpdateVisitedHistory(view, url, isReload);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
	
	@Override
	public void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {
		try {
			CustomDialog builder = new CustomDialog(browser.service, (byte) 0);
			builder.withTitle(R.string.Resubmission_label);
			builder.withMessage(R.string.Resubmission_message);
			builder.withPositiveButton(android.R.string.ok, new ResubmitConfirmListener(this, resend));
			builder.withNegativeButton(android.R.string.cancel, new ResubmitCancelButtonListener(this, dontResend));
			// A dismissal by back or an outside touch goes to ResubmitDismissListener with the
			// same dontResend message the cancel button gets.
			builder.setOnCancelListener(new ResubmitDismissListener(this, dontResend));
			// The dialog is created from a service context, so it needs a system window type to be
			// shown.
			builder.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			builder.show();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		} 
	}

	@Override
	public void onPageFinished(WebView view, String pageUrl) {
		
		try {
		super.onPageFinished(view, pageUrl);
		if(browser.progressBar != null) browser.progressBar.setVisibility(View.GONE);
		browser.stopButton.setVisibility(View.GONE);
		// Reload is shown only while the address bar is not being edited.
		if(!browser.addressBar.hasFocus()) {
			browser.reloadButton.setVisibility(View.VISIBLE);
		}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
		
		try {
		super.onPageStarted(view, pageUrl, favicon);
		if(browser.addressBar != null) {
			browser.progressBar.setVisibility(View.VISIBLE);
			// The address bar follows the page only when it has no focus, so text the user is
			// typing is not overwritten.
			if(!browser.addressBar.hasFocus()) 
				browser.addressBar.setText(pageUrl);
		}
		// Stop appears only when the bar is not focused, but reload is hidden either way, so
		// neither button shows during editing.
		if(!browser.addressBar.hasFocus()) 
			browser.stopButton.setVisibility(View.VISIBLE);
		browser.reloadButton.setVisibility(View.GONE);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}

	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			final HttpAuthHandler handler, String host, String realm) {
		
		try {
		final EditText usernameField = new EditText(browser.service);
		final EditText passwordField = new EditText(browser.service);
		// Masks the typed password, while the username field shows plain text.
		passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
		LinearLayout container = new LinearLayout(browser.service);
		container.setOrientation(LinearLayout.VERTICAL);
		container.addView(usernameField);
		container.addView(passwordField);
		
		CustomDialog builder = new CustomDialog(browser.service, (byte) 0);
		builder.withTitle(R.string.HttpAuthRequest_label);
		builder.withMessage(R.string.HttpAuthRequest_message);
		builder.withCustomView(container);
		// The fields are passed rather than their text, since nothing has been typed yet when the
		// dialog is built.
		builder.withPositiveButton(android.R.string.ok, new HttpAuthProceedListener(this, usernameField, passwordField, handler));
		builder.withNegativeButton(android.R.string.cancel, new HttpAuthCancelButtonListener(this, handler));
		// As with resubmission, a cancel by back or an outside touch goes to its own listener
		// holding the same handler.
		builder.setOnCancelListener(new HttpAuthDismissListener(this, handler));
		builder.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		builder.show();
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}

	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {

		try {
		CustomDialog builder = new CustomDialog(browser.service, (byte) 0);
		builder.withTitle(R.string.SSL_error_label);
		builder.withMessage(R.string.SSL_error_message);
		// YES and NO each get a listener holding the same handler, and the request stays waiting
		// until one of them is pressed.
		builder.withPositiveButton(R.string.YES, new SslProceedListener(this, handler));
		builder.withNegativeButton(R.string.NO, new SslCancelListener(this, handler));
		// Not cancelable, so one of the two buttons always resolves the handler.
		builder.setCancelable(false);
		builder.show();
		} catch (Error | Exception ex) {
			ErrorReporter.report();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		try {

		// This exact asset url is swallowed without loading.
		if(url.equals("file:///android_asset/webkit/")) return true;

		// Any other scheme is handed off: video types go to WS, everything else goes out
		// as an intent.
		if(!url.startsWith("file") && !url.startsWith("http") && !url.startsWith("about")) {
			if(FileBrowser.getMimeType(url).contains("video")) {
				Intent i = new Intent(browser.service, WS.class);
				i.putExtra("type", 91);
				i.setData(Uri.parse(url));
				browser.service.startService(i);
			} else {
				// A malformed uri throws here and is reported.
				Intent intent = Intent.parseUri(url, 0);
				// only let web content reach browsable activities
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Clearing the component and selector leaves only action, data and categories to
				// choose the target. setSelector exists from API 15.
				intent.setComponent(null);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) intent.setSelector(null);
				browser.service.startActivity(intent);
			}
			// Handed-off urls return true, so the WebView itself never loads them.
			return true;
		}

		// about urls are never loaded through this path.
		if(url.startsWith("about")) return true;

		if(browser.addressBar != null) {
			// Mirrors the new url into the address bar when it is not focused, the same rule
			// onPageStarted uses.
			if(!browser.addressBar.hasFocus()) browser.addressBar.setText(url);
		}
		// The client loads the url itself and then returns true, so the load goes through
		// view.loadUrl instead of the WebView's default handling.
		view.loadUrl(url);
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		
		// Also reached after a reported failure, so the WebView does not load a url that threw.
		return true;
	}
}
