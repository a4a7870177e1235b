/*
 * Orders files by case-insensitive name, with folders grouped apart from files. The browser's
 * sortOrder multiplies every result to set the direction.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

final class NameComparator implements Comparator {
	final FileBrowser browser;

	NameComparator(FileBrowser browser) {
		this.browser = browser;
	}

	private int compareByName(File first, File second) {
		int ret = 0;
		try {
			/* directories and files are kept apart; sortOrder sets the direction */
			if (first.isDirectory() && !second.isDirectory()) {
				// With sortOrder 1 folders come before files; with -1 both the group order and the
				// name order reverse.
				ret = -1 * browser.sortOrder;
			} else if (!first.isDirectory() && second.isDirectory()) {
				ret = 1 * browser.sortOrder;
			} else {
				// Locale.US keeps lowercasing the same on every device, so the order does not
				// depend on the device language.
				ret = first
						.getName()
						.toLowerCase(Locale.US)
						.compareTo(
								second.getName()
								.toLowerCase(Locale.US))
								* browser.sortOrder;
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		// If a comparison throws, the pair counts as equal.
		return ret;
	}

	public final int compare(Object lhs, Object rhs) {
		return compareByName((File) lhs, (File) rhs);
	}
}
