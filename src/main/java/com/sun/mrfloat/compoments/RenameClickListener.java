/*
 * Applies the rename dialog's OK: the typed text replaces the title in memory and in storage, and
 * then the list is refreshed.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.EditText;

final class RenameClickListener implements DialogInterface.OnClickListener {
	
	final ShortcutMenu menu;
	final EditText input;

	RenameClickListener(ShortcutMenu menu, EditText input) {
		this.menu = menu;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {

			// menu.position indexes page.shortcuts directly, not the filtered list.
			menu.page.shortcuts[menu.position].title = input.getText().toString();
			
			SharedPreferences sp = menu.page.service.getSharedPreferences("ShortcutIndex", menu.page.service.MODE_PRIVATE);
			SharedPreferences.Editor editor = menu.page.service.getSharedPreferences("ShortcutRecords", menu.page.service.MODE_PRIVATE).edit();
			
			// The record key is the creation time stored under "ID"+id in the index store,
			// followed by "title". This is the same layout that saveShortcut writes.
			editor.putString(sp.getLong("ID" + menu.page.shortcuts[menu.position].id, -1) + "title", menu.page.shortcuts[menu.position].title);
			
			editor.commit();

			menu.page.adapter.notifyDataSetChanged();

		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
