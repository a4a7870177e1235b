/*
 * Keeps the image browser's click listener beside a FileDetailsWindow built from the service and
 * file, and answers both of its overrides with constants.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.WS;

import java.io.File;

/**
 * Details window for the image browser. It cannot be dismissed and reports type 0xa2, the same
 * type whose colour tints the image toolbar.
 */
final class ImageBrowserDetailsWindow extends FileDetailsWindow {

    final ImageBrowserClickListener clickListener;

    ImageBrowserDetailsWindow(ImageBrowserClickListener clickListener, WS service, File file) {
        super(service, file);
        this.clickListener = clickListener;
    }

    public final boolean isDismissible() {
        return false;
    }

    @Override
    public final int getType() {
        // 0xa2 is 162, the value PhotoAlbumDetailsWindow returns as well.
        return 0xa2;
    }
}
