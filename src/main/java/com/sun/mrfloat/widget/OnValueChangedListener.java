/*
 * Single-method callback that is handed a float value.
 */
package com.sun.mrfloat.widget;

public interface OnValueChangedListener {

	 void onValueChanged(float value);
	 
};
