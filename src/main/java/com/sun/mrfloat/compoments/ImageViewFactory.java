package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/**
 * This class is used to generate image view
 */
final class ImageViewFactory
        implements ViewSwitcher.ViewFactory {
    final HelpPagerAdapter owner;

    ImageViewFactory(HelpPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final View makeView() {
        ImageView imageView = new ImageView(this.owner.owner.host);
        // -1 is MATCH_PARENT, so each frame fills the switcher in both directions.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        return imageView;
    }
}
