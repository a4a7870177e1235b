/*
 * Posted by DragTouchListener after a tap. When run, it hides that listener's owner component.
 */
package com.sun.mrfloat;

final class MinimizeRunnable implements Runnable {
	final DragTouchListener owner;

	MinimizeRunnable(DragTouchListener dragTouchListener) {
		owner = dragTouchListener;
	}

	@Override
	public final void run() {
		this.owner.owner.hide();
	}
}
