/*
 * Orders files by size, with folders grouped apart from files and ordered among themselves by
 * name. sortOrder multiplies each result to set the direction.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

final class SizeComparator implements Comparator {
	final FileBrowser browser;

	SizeComparator(FileBrowser browser) {
		this.browser = browser;
	}

	private int compareBySize(File first, File second) {
		int ret = 0;
		try {
			/* directories and files are kept apart; sortOrder sets the direction */
			if (first.isDirectory() && !second.isDirectory()) {
				ret = -1 * browser.sortOrder;
			} else if (!first.isDirectory() && second.isDirectory()) {
				ret = 1 * browser.sortOrder;
			} else if (first.length() == second.length()
					|| first.isDirectory() && second.isDirectory()) {
				ret = first
						.getName()
						.toLowerCase(Locale.US)
						.compareTo(
								second.getName()
								.toLowerCase(Locale.US))
								* browser.sortOrder;
			} else {
				// Example: comparing 500 bytes with 200 bytes gives 1, so with sortOrder 1 the
				// smaller file comes first.
				ret = ((first.length() > second
						.length()) ? 1 : -1)
						* browser.sortOrder;
			}

		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		return ret;
	}

	public final int compare(Object lhs, Object rhs) {
		return compareBySize((File) lhs,
				(File) rhs);
	}
}
