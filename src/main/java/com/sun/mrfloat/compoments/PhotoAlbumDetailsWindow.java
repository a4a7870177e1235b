package com.sun.mrfloat.compoments;

import com.sun.mrfloat.WS;

import java.io.File;

/**
 * A read-only details window. getType returns 162, the same value as the viewer's getType.
 */
final class PhotoAlbumDetailsWindow extends FileDetailsWindow {
	final PhotoAlbumHeaderClickListener owner;

	PhotoAlbumDetailsWindow(PhotoAlbumHeaderClickListener listener, WS ctx, File file) {
		super(ctx, file);
		owner = listener;
	}

	public final boolean isEditable() {
		return false;
	}

	@Override
	public final int getType() {
		return 162;
	}
}
