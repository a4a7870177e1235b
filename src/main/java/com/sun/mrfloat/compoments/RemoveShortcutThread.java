/*
 * Deletes one shortcut's stored data on its own thread. The index store maps "ID"+slot to the
 * record's creation time, and that time prefixes every record key, so the time is read before the
 * slot is overwritten.
 */
package com.sun.mrfloat.compoments;

import android.content.SharedPreferences;

import com.sun.mrfloat.core.ErrorReporter;

final class RemoveShortcutThread extends Thread {
	
	final ShortcutMenu menu;
	final ShortcutItem item;

	RemoveShortcutThread(ShortcutMenu menu, ShortcutItem item) {
		this.menu = menu;
		this.item = item;
	}
	
	@Override
	public final void run() {
		try {
			
			SharedPreferences indexPrefs = menu.page.service.getSharedPreferences("ShortcutIndex", menu.page.service.MODE_PRIVATE);
			SharedPreferences recordPrefs = menu.page.service.getSharedPreferences("ShortcutRecords", menu.page.service.MODE_PRIVATE);
			
			SharedPreferences.Editor indexEditor = indexPrefs.edit();
			SharedPreferences.Editor recordEditor = recordPrefs.edit();
			
			int id = item.id;
			// Example: for item.id 5 with "ID5" holding t, slot "ID5" becomes -1, and t+"type",
			// t+"title", t+"description" and t+"commandcode" are removed.
			long time = indexPrefs.getLong("ID" + id, -1);
			
			// Mark the index slot as removed, then drop the stored record
			indexEditor.putLong("ID" + id, -1);
			
			indexEditor.commit();
			
			recordEditor.remove(time + "type");
			recordEditor.remove(time + "title");
			recordEditor.remove(time + "description");
			recordEditor.remove(time + "commandcode");
			
			recordEditor.commit();
			
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
