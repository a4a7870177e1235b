/*
 * Receives the ARGB color picked when the color picker dialog's OK is clicked.
 */
package com.sun.mrfloat.widget;

public abstract class ColorSelectedCallback {

	public abstract void onColorSelected(int color);
}
