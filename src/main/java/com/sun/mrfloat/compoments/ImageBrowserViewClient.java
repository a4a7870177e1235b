/*
 * A WebViewClient tied to one ImageBrowserPage, whose single override decides what happens to link
 * navigation inside that page's WebView.
 */
package com.sun.mrfloat.compoments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ImageBrowserViewClient extends WebViewClient {

    final ImageBrowserPage browser;

    ImageBrowserViewClient(ImageBrowserPage browser) {
        super();
        this.browser = browser;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true means the WebView follows no link, so the page always stays on the image.
        return true;
    }
}
