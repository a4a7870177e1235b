/*
 * Names the int settings that SettingsStore reads and writes, each with the default it reads as
 * until a value is stored. name() is the stored key, so renaming a constant drops its stored
 * value.
 */
package com.sun.mrfloat.core;

/**
 * The int settings, each with the value it reads as until one is stored.
 */
public enum IntKey {
	// -101: trial limits, -102: one-day free trial, -103: never overwritten (AdActivity).
	KEY_VERSION_CODE(-101),
	// 6 and 7 load the ads once; any other value retries once (AdActivity).
	KEY_FORCE_AD_TO(0),
	// The version code seen at the last start; a lower value resets the history.
	KEY_LAST_APP_VERSION(0),
	// The notification bar's slots start with five windows of the main grid: web browser, file
	// browser, note, painting and photo album. 181 is a plugin app, 171 a widget.
	KEY_NOTIFICATION_ITEM_1(51),
	KEY_NOTIFICATION_ITEM_2(101),
	KEY_NOTIFICATION_ITEM_3(61),
	KEY_NOTIFICATION_ITEM_4(121),
	KEY_NOTIFICATION_ITEM_5(162),
	KEY_TEXT_COLOR(0xFF000000),
	// A SeekBar position; the note editor reads 2 as its normal size.
	KEY_TEXT_SIZE(2),
	// Index into WebBrowserComponent's user agents; 0 keeps the WebView's own.
	KEY_WEBBROWSER_USER_AGENT(0),
	// 0 small icons, 1 list, 2 large previews.
	KEY_FILEBROWSER_DEFAULT_VIEW(0),
	KEY_painting_PAINT_COLOR(0xFF000000),
	KEY_painting_BACKGROUND_COLOR(0xFFFFFFFF),
	// Stroke width, 0 to 20.
	KEY_painting_PAINT_SIZE(5);

	/**
	 * What getInt returns when nothing is stored or the read fails; remove() makes the key read as
	 * this value again.
	 */
	final int defaultValue;

	IntKey(int defaultValue) {
		this.defaultValue = defaultValue;
	}
}
