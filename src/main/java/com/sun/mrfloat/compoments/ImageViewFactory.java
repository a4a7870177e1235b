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
        // Each frame fills the switcher in both directions.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }
}
