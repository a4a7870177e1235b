/*
 * Placeholder window of type -1 with a fixed title; onHide and saveState are emptied, so hiding
 * runs no hook and saveState neither sets closing nor calls onDestroy.
 */
package com.sun.mrfloat;

/**
 * Window entry of type -1 used for restoring crashed windows; it has no behaviour of its own.
 *
 */
final class RestoreCrashedAppWindow extends BaseComponent{
	RestoreCrashedAppWindow(WS context) {
		super(context);
	}
	/**
	 * Type -1 is one of the types CrashReportSaver skips, so this entry is never saved to the
	 * crash list.
	 */
	@Override
	public final int getType() {
		return -1;
	}
	@Override
	public final String getTitle() {
		return "RestoreCrashedApp";
	}
	/* No implementation of RestoreCrashedAppWindow */
	@Override
	public final void onHide() {}
	/* No implementation of RestoreCrashedAppWindow */
	@Override
	public final void saveState() {}
}
