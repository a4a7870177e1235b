/*
 * Filename filter that accepts every entry, so a listing made with it returns all files and
 * directories.
 */
package com.sun.mrfloat.compoments;

import java.io.File;
import java.io.FilenameFilter;

final class AllFilesFilter implements FilenameFilter {
	final ListingThread thread;

	AllFilesFilter(ListingThread listingThread) {
		thread = listingThread;
	}

	@Override
	public final boolean accept(File dir, String name) {
		return true;
	}
}
