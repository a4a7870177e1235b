/*
 * Three int constants naming positions 0, 1 and 2; the class holds no state.
 */
package com.sun.mrfloat.compoments;

/**
 * The three views of PhotoAlbumViewer's header strip a scroll can aim at: previous, current, next.
 */
final class ScrollTarget {
	static final int TOP = 0;
	static final int CURRENT = 1;
	static final int NEXT = 2;
}
