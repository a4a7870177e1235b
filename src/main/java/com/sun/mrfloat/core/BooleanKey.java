/*
 * Names the boolean settings that SettingsStore reads and writes. Each constant's name() is the
 * stored key, so renaming a constant makes its stored value unreachable, and the setting reads as
 * its default again.
 */
package com.sun.mrfloat.core;

/**
 * The boolean settings, each with the value it reads as until one is stored.
 */
public enum BooleanKey {
	// Set when the purchase is made or found in the inventory.
	KEY_BUY_PREMIUM(false),
	KEY_BUY_REMOVE_AD(false),
	KEY_BUY_UNLOCK_ALL_FEATURES(false),
	// Cleared after the first start shows its guide.
	KEY_IS_FIRST_TIME_USE_THIS_APP(true),
	// Set by the crash handler, cleared once the crashed windows are restored.
	KEY_WINDOW_SERVICE_IS_APP_CRASHED(false),
	KEY_SHOW_NEW_MESSAGE_MARK(false),
	KEY_WEBBROWSER_ENABLE_JAVASCRIPT(true),
	// Opens images, videos and audio in the app's own windows.
	KEY_FILEBROWSER_DEFAULT_OPEN_FILE_THIS(true),
	KEY_BASIC_WINDOW_USE_MULTIFUNCTIONAL_NOTIFICATIONBAR(false),
	KEY_BASIC_WINDOW_MOVING_SNAPSHOT(false),
	KEY_BASIC_WINDOW_MOVING_ATTACH(false),
	KEY_BASIC_WINDOW_REMEMBER_SIZE_AND_POSITION(false),
	KEY_AUTO_MINIMIZE_WINDOW_WHEN_INCOMING_CALL(false),
	KEY_AUTO_MINIMIZE_WINDOW_WHEN_HOME_KEY_PRESSED(false),
	KEY_BASIC_DISPLAY_HINT_TEXT_UNDER_ICON(false),
	KEY_BASIC_WINDOW_USE_SMALL_TITLEBAR(false);

	/**
	 * What SettingsStore.getBoolean returns when nothing is stored under the key or the read
	 * fails.
	 */
	final boolean defaultValue;

	BooleanKey(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}
}
