/*
 * On click, hides the item window and then opens a new window of types[i] for each checked index,
 * restoring labels[i] into it. The arrays are read in parallel with checked.length as the bound,
 * so types and labels must be at least that long.
 */
package com.sun.mrfloat;

import android.content.Intent;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

final class LaunchSelectedListener implements View.OnClickListener {
	final WS service;
	final int[] types;
	final boolean[] checked;
	final String[] labels;
	final BaseComponent item;
	final ViewManager manager;
	LaunchSelectedListener(ViewManager manager, BaseComponent item, boolean[] checked, int[] types,
			WS service, String[] labels) {
		this.manager = manager;
		this.item = item;
		this.checked = checked;
		this.types = types;
		this.service = service;
		this.labels = labels;
	}
	@Override
	public final void onClick(View view) {
		try {
			manager.hideWindow(item, false);
			for (int i = 0; i < checked.length; i++) {
				if (checked[i]) {
					// Each window is made in its own try block, so one that fails does not stop
					// the later checked ones.
					try {
						Intent intent = new Intent();
						// The type is passed both as the "type" extra and as the second argument.
						intent.putExtra("type", types[i]);
						this.service.createWindow(intent, types[i]).restoreState(labels[i]);
						System.out.println(types[i] +"  "+ labels[i]);
					} catch (Error e) {
						ErrorReporter.report();
					} catch (Exception e) {
						ErrorReporter.report();
					}
				}
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
