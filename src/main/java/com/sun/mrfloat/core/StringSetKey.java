/*
 * Names the string-set settings. SettingsStore stores each one under name() and returns an empty
 * set when it is unset; the entries are unordered and duplicates collapse.
 */
package com.sun.mrfloat.core;

/**
 * The settings kept as sets of strings, each empty until stored.
 */
public enum StringSetKey {
	// "slot,visible,item" entries of the main window's grid sections.
	KEY_MAIN_GENERAL_COMPONENTS_ORDER,
	KEY_MAIN_GENERAL_COMPONENTS_LAST_ORDER,
	// "wsId,index" entries of the widgets shown in the main window.
	KEY_WIDGET_WSIDS,
	KEY_MESSAGES,
	// "type;;::;;::,.;:detail" entries of the windows open at a crash.
	KEY_WINDOW_SERVICE_APP_CRASHED_WINDOW_LIST,
	// "index,color" swatches of the painting window.
	KEY_painting_COLORS;
}
