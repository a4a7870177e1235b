package com.sun.mrfloat.compoments;

import com.davemorrissey.labs.subscaleview.g;

/**
 * When a() is called, the page swaps the scale view for the WebView.
 */
final class ImageReadyListener implements g {

    final ImageBrowserPage browser;

    ImageReadyListener(ImageBrowserPage browser) {
        this.browser = browser;
    }

    @Override
    public final void a() {
        browser.loadWebView();
    }
}
