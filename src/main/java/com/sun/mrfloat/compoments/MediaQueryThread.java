/*
 * Background job that fills the viewer's lists, groups them into folders, then posts message 1 so
 * ReloadHandler refreshes the viewer's adapters.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;

final class MediaQueryThread extends Thread {
	final PhotoAlbumViewer owner;

	MediaQueryThread(PhotoAlbumViewer viewer) {
		owner = viewer;
	}

	@Override
	public final void run() {
		try {
			owner.queryMediaStore();
			owner.buildFolderIndex();
			owner.reloadHandler.sendEmptyMessage(1);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
