package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

/**
* 'scale' button click handler to check help images
*/
final class ScaleClickListener
implements View.OnClickListener {
final HelpPagerView owner;

ScaleClickListener(HelpPagerView owner) {
    this.owner = owner;
}

@Override
public final void onClick(View v) {
    try {
        int currentPage = this.owner.pager.getCurrentItem();
        int currentImage = this.owner.slideshow.getCurrentIndex();
        String url = "file:///android_asset/help/" + this.owner.pageImages[currentPage][currentImage];

        ImageBrowserPage page = new ImageBrowserPage(this.owner.host, url);
        page.hideToolBar();
        // Starts HostActivity and hands it the page once it runs.
        page.enterDesktopMode();

    } catch (Error | Exception e) {
        ErrorReporter.report();
    }
}
}
