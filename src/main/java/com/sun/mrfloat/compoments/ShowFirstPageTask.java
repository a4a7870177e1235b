/*
 * Starts the slideshow for page 0. HelpPagerView posts this task once, after setting up its pager.
 */
package com.sun.mrfloat.compoments;

import android.content.res.AssetManager;
import android.view.View;
import android.widget.ImageSwitcher;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

/**
 * Start slide show task of the first page
 */
final class ShowFirstPageTask
        implements Runnable {
    final HelpPagerView owner;
    final AssetManager assets;

    ShowFirstPageTask(HelpPagerView owner, AssetManager assets) {
        this.owner = owner;
        this.assets = assets;
    }

    @Override
    public final void run() {
        try {
            // Same setup as onPageSelected, fixed to index 0. If no view is recorded for position
            // 0 yet, the lookup fails and the error is reported instead of a slideshow starting.
            owner.slideshow = new BitmapPreloadThread(owner,
                    new ImageHandler(owner, (ImageSwitcher) ((View) owner.viewsByPosition.get(0))
                            .findViewById(R.id.helpcomponent_layout_imageview)),
                    owner.pageImages[0],
                    assets
            );
            owner.slideshow.start();
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }
}
