/*
 * Receives slideshow frames on the thread that created it and puts each bitmap into one page's
 * ImageSwitcher. A message with a null object stops it for good.
 */
package com.sun.mrfloat.compoments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageSwitcher;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * handle slide show image exchanging
 */
final class ImageHandler
        extends Handler {
    private boolean enabled = true;
    final HelpPagerView owner;
    ImageSwitcher imageSwitcher;
    boolean cleared = false;

    public ImageHandler(HelpPagerView owner, ImageSwitcher imageSwitcher) {
        super();
        this.owner = owner;
        this.imageSwitcher = imageSwitcher;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            // A null object clears the switcher and disables the handler. enabled is never set
            // back, so every later frame is dropped.
            if (message.obj == null) {
                this.enabled = false;
                imageSwitcher.reset();
                this.cleared = true;
            }

            if (this.enabled) {
                // Any non-null object must be a BitmapDrawable, or the cast throws and the error
                // is reported.
                BitmapDrawable drawable = (BitmapDrawable) message.obj;
                imageSwitcher.setImageDrawable(drawable);
            }
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }
}
