/*
 * An LruCache that sizes each bitmap in kilobytes, so the limit that AsyncImageAdapter passes is a
 * memory budget rather than an entry count.
 */
package com.sun.mrfloat.core;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The loaded cell bitmaps of an AsyncImageAdapter by position, sized in kilobytes.
 */
final class BitmapCache extends LruCache<Integer, Bitmap> {

	BitmapCache(int kilobytes) {
		super(Math.max(kilobytes, 1));
	}

	@Override
	protected int sizeOf(Integer position, Bitmap bitmap) {
		// Rounded down but at least 1 KB, so small bitmaps still count. Example: a 100 × 100
		// ARGB_8888 bitmap is 40000 bytes, counted as 39 KB.
		return Math.max(bitmap.getByteCount() / 1024, 1);
	}
}
