/*
 * Rebuilds the saved shortcut list on a worker thread from two preference files and posts it as a
 * ShortcutItem array to the given Handler, even when the list is empty. One file maps slot numbers
 * 1 to MAX_INDEX to record ids; the other holds each record's fields.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

import java.util.ArrayList;

final class ShortcutLoader extends Thread {
	final Handler handler;
	final ShortcutPage page;

	ShortcutLoader(ShortcutPage page, Handler handler) {
		super();
		this.page = page;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			ArrayList<ShortcutItem> shortcuts = new ArrayList<ShortcutItem>();
			SharedPreferences indexPrefs = page.service.getSharedPreferences("ShortcutIndex", Context.MODE_PRIVATE);
			SharedPreferences recordPrefs = page.service.getSharedPreferences("ShortcutRecords", Context.MODE_PRIVATE);
			final int maxId = indexPrefs.getInt("MAX_INDEX", 0);
			for (int id = 1; id <= maxId; id++) {
				// A slot reading -1 has no record and is skipped.
				final long uid = indexPrefs.getLong("ID" + id, -1);
				if (uid != -1) {
					// Keys join the record id and the field name, so uid 42 gives "42type"; the
					// item gets the slot number as its id, not the record id.
					int type = recordPrefs.getInt(uid + "type", -1);
					String title = recordPrefs.getString(uid + "title", "");
					String description = recordPrefs.getString(uid + "description", "");
					String commandCode = recordPrefs.getString(uid + "commandcode", "");
					shortcuts.add(new ShortcutItem(id, type, title, description, commandCode));
				}
			}
			Message msg = new Message();
			msg.obj = shortcuts.toArray(new ShortcutItem[0]);
			handler.sendMessage(msg);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
