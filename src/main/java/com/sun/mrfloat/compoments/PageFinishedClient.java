/*
 * Serves as the web view's client only until the first page finishes loading. At that point it has
 * the owner run the INIT1 script and swaps in the owner's mainWebClient, so later page loads do
 * not run the setup again.
 */
package com.sun.mrfloat.compoments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.mrfloat.core.ErrorReporter;

final class PageFinishedClient extends WebViewClient {

    final CalculatorView owner;

    PageFinishedClient(CalculatorView owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        try {
            this.owner.runScript("\\\\[\\\\]", "INIT1");
            this.owner.webView.setWebViewClient(this.owner.mainWebClient);
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }
    }
}
