/*
 * Treats links followed in the web view as messages from the page, not pages to load, and returns
 * true so the web view never navigates itself. A RESULT_PREFIX link passes the rest of the URL to
 * setResult. A MENU_PREFIX link is split on commas for showMenu, so the prefix followed by a,b,c
 * calls showMenu(a, b, c).
 */
package com.sun.mrfloat.compoments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.mrfloat.core.ErrorReporter;

final class UrlInterceptClient extends WebViewClient {

    final CalculatorView owner;

    UrlInterceptClient(CalculatorView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            if (url.startsWith(CalculatorView.RESULT_PREFIX)) {
                url = url.replace(CalculatorView.RESULT_PREFIX, "");
                this.owner.jsBridge.setResult(url);
            } else if (url.startsWith(CalculatorView.MENU_PREFIX)) {
                url = url.replace(CalculatorView.MENU_PREFIX, "");
                // Fewer than three parts throws and is only reported; any parts past the third are
                // ignored.
                String[] array = url.split(",");
                url = array[0];
                String id = array[1];
                String prev = array[2];
                this.owner.jsBridge.showMenu(url, id, prev);
            }
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }

        return true;
    }
}
