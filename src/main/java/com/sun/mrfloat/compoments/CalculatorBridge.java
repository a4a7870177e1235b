/*
 * Receives calls from the calculator's page, decodes their arguments and acts on the owning
 * CalculatorView: a result goes into the input, a menu request opens a CalculatorLineMenu on the
 * web view. Failures are reported and never thrown back to the page.
 */
package com.sun.mrfloat.compoments;

import android.net.Uri;
import android.view.Gravity;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * What the calculator's page asks of the window (through UrlInterceptClient): a tapped line's
 * result typed into the input, or the menu of a long-pressed line. The page sends its values
 * URL-encoded.
 */
final class CalculatorBridge {

	final CalculatorView owner;

	CalculatorBridge(CalculatorView owner) {
		this.owner = owner;
	}

	void setResult(String result) {
		try {
			// insert replaces the input's current selection, so a tapped result overwrites any
			// highlighted text.
			owner.insert(Uri.decode(result));
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** The menu of the line with the id, whose result and expression come with it. */
	void showMenu(String result, String id, String expression) {
		try {
			new CalculatorLineMenu(owner, Uri.decode(result), Uri.decode(expression)).show(owner.webView, Gravity.CENTER_VERTICAL);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
