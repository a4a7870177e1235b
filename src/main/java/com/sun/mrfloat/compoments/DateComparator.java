/*
 * Orders files by last-modified time and breaks ties by case-insensitive name. The browser's
 * sortOrder is applied as a sign multiplier that flips the direction.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

final class DateComparator implements Comparator {
	final FileBrowser browser;

	DateComparator(FileBrowser browser) {
		this.browser = browser;
	}

	private int compareByDate(File first, File second) {
		int ret = 0;
		try {
			if (first.lastModified() == second.lastModified()) {
				ret = first
						.getName()
						.toLowerCase(Locale.US)
						.compareTo(
								second.getName()
								.toLowerCase(Locale.US))
								* browser.sortOrder;
			} else {
				// Example: if first was modified later than second this gives 1; with sortOrder -1
				// the product is -1, so newer files come first.
				ret = ((first.lastModified() > second
						.lastModified()) ? 1 : -1)
						* browser.sortOrder;
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		// If a call throws, the error is reported and the pair is treated as equal (0).
		return ret;
	}


	public final int compare(Object lhs, Object rhs) {
		return compareByDate((File) lhs,
				(File) rhs);
	}
}
