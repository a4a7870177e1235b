/*
 * Names the String settings that SettingsStore reads and writes. Every default except the
 * homepage's is null, so getString returns null for an unset key and callers must accept null.
 */
package com.sun.mrfloat.core;

/**
 * The String settings, each with the value it reads as until one is stored.
 */
public enum StringKey {
	// Ad unit ids; null until AdIdLoadTask has fetched them.
	KEY_ADID_I(null),
	KEY_ADID_B(null),
	// A notification slot's package name (type 181) or widget wsid (type 171).
	KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_1(null),
	KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_2(null),
	KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_3(null),
	KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_4(null),
	KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_5(null),
	// null keeps the browser's plain WebView.
	KEY_WEBBROWSER_SEARCH_ENGINE(null),
	KEY_WEBBROWSER_HOMEPAGE("about:blank");

	final String defaultValue;

	StringKey(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
