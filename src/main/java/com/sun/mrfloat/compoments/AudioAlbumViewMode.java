/*
 * Holds the album page's two grouping modes as int constants; values() returns a new array with
 * both, PRIMARY first, on every call.
 */
package com.sun.mrfloat.compoments;

/**
 * How AudioAlbumPage groups its tracks into folders: PRIMARY by artist, SECONDARY by album. The
 * values run from 1, so value - 1 is a slot of ModeSwitchMap.switchMap.
 */
final class AudioAlbumViewMode {
	static final int PRIMARY = 1;
	static final int SECONDARY = 2;
	/** The grouping a new page starts with: by artist, the first row of the "view as" list. */
	static final int DEFAULT = PRIMARY;

	static int[] values() {
		return new int[] { PRIMARY, SECONDARY };
	}
}
