/*
 * Gives owners one type through which to ask whether a panel is showing or still moving, and to
 * dismiss it. FloatMenu implements it.
 */
package com.sun.mrfloat.widget;

/**
 * A panel that pops up over the windows and goes away again. An owner keeps the one it shows in a
 * field of this type, so that it opens a second one only when the first is neither moving nor
 * showing.
 */
public abstract class PopupPanel {

	public abstract boolean isShowing();

	public abstract boolean isMoving();

	public abstract void dismiss();
}
