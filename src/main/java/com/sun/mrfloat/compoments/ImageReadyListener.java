package com.sun.mrfloat.compoments;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * When the scale view reports it is ready, the page swaps the scale view for the WebView.
 */
final class ImageReadyListener extends SubsamplingScaleImageView.DefaultOnImageEventListener {

    final ImageBrowserPage browser;

    ImageReadyListener(ImageBrowserPage browser) {
        this.browser = browser;
    }

    @Override
    public final void onReady() {
        browser.loadWebView();
    }
}
