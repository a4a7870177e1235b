package com.sun.mrfloat.compoments;

import android.content.SharedPreferences;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Deletes a shortcut's stored data on its own thread.
 */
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
			
			SharedPreferences sp = menu.page.service.getSharedPreferences("ShortcutIndex", menu.page.service.MODE_PRIVATE);
			SharedPreferences sp1 = menu.page.service.getSharedPreferences("ShortcutRecords", menu.page.service.MODE_PRIVATE);
			
			SharedPreferences.Editor e = sp.edit();
			SharedPreferences.Editor e1 = sp1.edit();
			
			int id = item.id;
			// The creation time is read before the slot is overwritten because it prefixes the
			// record keys; it is -1 if the slot is absent.
			long time = sp.getLong("ID" + id, -1);
			
			// Mark the index slot as removed, then drop the stored record
			e.putLong("ID" + id, -1);
			
			e.commit();
			
			e1.remove(time + "type");
			e1.remove(time + "title");
			e1.remove(time + "description");
			e1.remove(time + "commandcode");
			
			e1.commit();
			
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
