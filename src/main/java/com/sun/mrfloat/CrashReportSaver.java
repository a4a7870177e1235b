package com.sun.mrfloat;

import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.core.StringSetKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Saves the type and details of the open windows so they can be listed for recovery after a crash.
 *
 */
public final class CrashReportSaver {
	/**
	 * Marks the app as crashed and stores, for every window of the view manager whose type can be
	 * recovered, a string made of its type and its details (from serialize()). A set is used so
	 * that each entry is stored only once.
	 *
	 * @param settings settings store instance
	 * @param manager view manager instance to get the windows from
	 */
	public static void saveCrashedWindows(SettingsStore settings, ViewManager manager){
		try {
			// The crashed flag is set before any window is read, so a failure while listing
			// windows does not stop it from being set.
			settings.putBoolean(BooleanKey.KEY_WINDOW_SERVICE_IS_APP_CRASHED, true);
			Set<String> windows = new HashSet<String>();
			ArrayList<BaseComponent> list = manager.getWindows();
			Iterator<BaseComponent> itr = list.iterator();
			while (itr.hasNext()) {
				BaseComponent window = itr.next();
				// If getDetail throws, the entry is still stored, with an empty detail.
				String detail = "";
				try {
					boolean okay = true;
					// Windows of the listed types are skipped and never stored.
					switch (window.getType()) {
						case -1:
						case 0:
						case 11:
						case 12:
						case 102:
						case 103:
						case 151:
						case 152:
						case 153:
						case 154:
						case 155:
						case 156:
							okay = false;
					}
					if (!okay)
						continue;
					detail = window.serialize();
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
				// Each entry is the type, then the fixed separator, then the detail. The set drops
				// any repeated type and detail pair.
				windows.add(window.getType()
						+ ";;::;;::,.;:" + detail);
			}
			settings.putStringSet(StringSetKey.KEY_WINDOW_SERVICE_APP_CRASHED_WINDOW_LIST,
					windows);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
