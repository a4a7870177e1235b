/*
 * Orders folder path strings by their last path component, ignoring case, so buildFolderIndex can
 * sort folderNames; non-String arguments throw ClassCastException.
 */
package com.sun.mrfloat.compoments;

import java.io.File;
import java.util.Comparator;

final class FolderNameComparator implements Comparator {
	final PhotoAlbumViewer owner;

	FolderNameComparator(PhotoAlbumViewer viewer) {
		owner = viewer;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		String lhs = (String) o1;
		String rhs = (String) o2;
		File f1 = new File(lhs);
		File f2 = new File(rhs);
		String s1 = f1.getName();
		String s2 = f2.getName();
		return s1.compareToIgnoreCase(s2);
	}
}
