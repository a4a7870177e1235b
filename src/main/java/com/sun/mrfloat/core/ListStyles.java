/*
 * Holds the two style values that ListBinder passes on to its RowBinder, which decides how to
 * apply them.
 */
package com.sun.mrfloat.core;

/**
 * Row styles for ListBinder: the most lines a row's text may take.
 */
public final class ListStyles {
	/** One line per row, cut with an ellipsis. */
	public static final int singleLine = 1;
	/** Rows wrap to show long text. */
	public static final int multiLine = 3;

	private ListStyles() {
	}
}
