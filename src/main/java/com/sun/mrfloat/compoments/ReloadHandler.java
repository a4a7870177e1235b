/*
 * Calls refreshAdapters for every message, whatever its what, on the looper of the thread that
 * built the viewer.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

final class ReloadHandler extends Handler {
	final PhotoAlbumViewer owner;

	ReloadHandler(PhotoAlbumViewer viewer) {
		this.owner = viewer;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.refreshAdapters();
	}
}
