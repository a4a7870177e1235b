/*
 * Keeps a HelpPagerView's dots and slideshow in step with the selected page. Each selection moves
 * the progress bar and starts a new BitmapPreloadThread for that page's images.
 */
package com.sun.mrfloat.compoments;

import android.content.res.AssetManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageSwitcher;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

/**
 * start the slide show of each selected page
 */
final class HelpPageChangeListener
        implements ViewPager.OnPageChangeListener {
    final HelpPagerView owner;
    final AssetManager assets;

    HelpPageChangeListener(HelpPagerView owner, AssetManager assets) {
        this.owner = owner;
        this.assets = assets;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int index) {
        try {
            owner.progressBar.setCurrentPage(index);
            // The switcher comes from the view the adapter recorded for this index in
            // viewsByPosition. The new thread replaces owner.slideshow, which ScaleClickListener
            // reads to find the image on show. The Handler is created here on the UI thread, so
            // its messages are handled there.
            owner.slideshow = new BitmapPreloadThread(owner, new ImageHandler(owner,
                    (ImageSwitcher) ((View) owner.viewsByPosition.get(index))
                            .findViewById(R.id.helpcomponent_layout_imageview)),
                    owner.pageImages[index], this.assets);
            owner.slideshow.start();
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }
}
