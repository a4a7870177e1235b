/*
 * Filename filter that keeps only entries that are directories. It rebuilds each entry as a File
 * under its parent and tests that.
 */
package com.sun.mrfloat.compoments;

import java.io.File;
import java.io.FilenameFilter;

final class DirectoryFilter implements FilenameFilter {
	final ListingThread thread;

	DirectoryFilter(ListingThread listingThread) {
		thread = listingThread;
	}

	@Override
	public final boolean accept(File dir, String name) {
		File check = new File(dir, name);
		return check.isDirectory();
	}
}
