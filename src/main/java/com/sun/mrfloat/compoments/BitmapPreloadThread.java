/*
 * Loads help images from the assets folder one at a time and posts each to an ImageHandler every
 * two seconds. A drawable that decodes is kept in bitmapArray and reused on later rounds. The loop
 * runs while the host's slideshow field still points at this thread. After that, the thread posts
 * a message with a null obj, waits for the handler's cleared flag and then recycles the cached
 * bitmaps. Decoding is sized to the handler's image switcher, so that view should be laid out
 * before the first image is due.
 */
package com.sun.mrfloat.compoments;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

import java.io.InputStream;

// Worker thread that cycles through the help images, loading them from the assets on demand
final class BitmapPreloadThread extends Thread {

    final HelpPagerView host;

    /**
     * Reused across loadBitmap calls; created on the first load and switched between bounds-only
     * and full decoding each time.
     */
    private BitmapFactory.Options options = null;

    private AssetManager assets;
    private ImageHandler handler;
    private BitmapDrawable[] bitmapArray;
    private String[] imageNames;
    /**
     * current starts at -1 so the first step lands on index 0; elapsed starts at Integer.MAX_VALUE
     * so the first image is posted on the first pass rather than after two seconds. An elapsed of
     * -1 stops the timer.
     */
    private int current = -1, elapsed = Integer.MAX_VALUE;

    public BitmapPreloadThread(HelpPagerView host, ImageHandler handler, String[] names
            , AssetManager assets) {
        super();
        this.host = host;
        try {
            this.assets = assets;
            this.handler = handler;
            imageNames = names;
            // One slot per name, filled as run reaches it; a null names array throws here and is
            // only reported, leaving bitmapArray null.
            bitmapArray = new BitmapDrawable[names.length];
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }

    private BitmapDrawable loadBitmap(String name) {
        BitmapDrawable draw = null;
        try (InputStream is = assets.open("help/" + name)) {

            int viewWidth = handler.imageSwitcher.getWidth();
            int viewHeight = handler.imageSwitcher.getHeight();

            if (options == null)
                options = new BitmapFactory.Options();

            // The first pass reads only the dimensions, so no pixels are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            int w = options.outWidth;
            int h = options.outHeight;

            options.inJustDecodeBounds = false;
            // Integer ratio of image size to view size on the smaller axis. Example: a 1080x1920
            // image in a 540x800 switcher gives min(2, 2) = 2, so it decodes at half size.
            // BitmapFactory treats a result below 1 as 1. A zero view size throws, which is
            // reported, and null is returned.
            options.inSampleSize = Math.min(w / viewWidth, h / viewHeight);
            // Rewinds the asset stream so the second pass decodes from the start after the bounds
            // pass read it.
            is.reset();
            Bitmap b = BitmapFactory.decodeStream(is, null, options);
            draw = new BitmapDrawable(host.getResources(), b);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
        return draw;
    }

    public final int getCurrentIndex() {
        return current;
    }

    @Override
    public final void run() {
        try {
            while (true) {
                if (host.slideshow != this)
                    break;
                // Every 2000 ms of counted sleep, which is twenty 100 ms ticks, the index advances
                // and wraps; with 3 images it goes 0, 1, 2, 0.
                if (elapsed >= 2000) {
                    elapsed = 0;
                    int next = (current + 1) % imageNames.length;
                    // With a single image, next equals current after the first show. elapsed
                    // becomes -1 and is never incremented again, so the loop only sleeps until the
                    // slideshow is replaced.
                    if (current == next) {
                        elapsed = -1;
                        continue;
                    }
                    current = next;
                    BitmapDrawable draw = bitmapArray[current];
                    // A failed load stays null, so it is tried again on the next round and nothing
                    // is posted for it.
                    if (draw == null) {
                        draw = loadBitmap(imageNames[current]);
                        bitmapArray[current] = draw;
                    }
                    if (draw != null) {
                        Message message = new Message();
                        message.obj = draw;
                        handler.sendMessage(message);
                    }
                }

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                // Time is counted in loop ticks rather than read from a clock, so time spent
                // decoding adds to the real interval.
                if (elapsed >= 0)
                    elapsed += 100;
            }
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }

        try {
            // Posted once the loop ends, whether the slideshow changed or an exception broke the
            // loop.
            Message m = new Message();
            m.obj = null;
            handler.sendMessage(m);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }

        // Polls once a second until the handler sets cleared, so no bitmap is recycled before
        // then.
        while (true) {
            if (handler.cleared)
                break;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        try {
            // Each entry is recycled in its own try, so one failing entry does not stop the rest.
            for (BitmapDrawable draw : bitmapArray) {
                try {
                    draw.getBitmap().recycle();
                } catch (Error | Exception e) {
                    ErrorReporter.report();
                }
            }
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }
}
