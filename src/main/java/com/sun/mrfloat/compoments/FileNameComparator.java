/*
 * Orders files by plain String comparison of their names, so the loader reads notes in name order;
 * names of equal length made of digits therefore sort numerically.
 */
package com.sun.mrfloat.compoments;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {
	private final NoteLoaderThread loader;
	FileNameComparator(NoteLoaderThread noteLoaderThread) {
		loader = noteLoaderThread;
	}
	@Override
	public final int compare(Object o1, Object o2) {
		File f1 = (File) o1;
		File f2 = (File) o2;
		return f1.getName().compareTo(f2.getName());
	}
}
