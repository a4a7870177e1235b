/*
 * Holds one stored shortcut and launches it by starting the WS service with an intent that carries
 * the shortcut type as the "type" extra and the command code as its data URI.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.net.Uri;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

final class ShortcutItem {
	protected int id;
	protected int type;
	protected String title;
	protected String description;

	protected String commandCode;

	public ShortcutItem(int id, int type, String title, String description, String code) {
		this(type, title, description, code);
		this.id = id;
	}

	/**
	 * Leaves id at 0; the five-argument constructor sets it afterwards.
	 */
	public ShortcutItem(int type, String title, String description, String code) {
		super();
		this.type = type;
		this.title = title;
		this.description = description;
		this.commandCode = code;
	}

	/**
	 * Returns null if building the intent throws, which launch treats as nothing to start.
	 */
	private Intent createIntent(WS service) {
		Intent intent = null;
		try {
			intent = new Intent(service, WS.class);
			intent.putExtra("type", type);
			intent.setData(Uri.parse(commandCode));
		} catch (Error e) {
			ErrorReporter.report();
			intent = null;
		} catch (Exception e) {
			ErrorReporter.report();
			intent = null;
		}
		return intent;
	}

	public final void launch(WS service) {
		try {
			Intent intent = createIntent(service);
			if (intent != null) {
				service.startService(intent);
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
