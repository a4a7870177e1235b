/*
 * Builds the service's ongoing notification: post rebuilds it in full from the settings each time
 * and replaces the earlier one under ID, and cancel removes it. With the bar setting on, post
 * fills a RemoteViews layout slot by slot through setSlot, which reads each slot's type and extra,
 * loads the plugin or widget they name, and wires a PendingIntent that starts WS with the extras
 * the main window's grid would send. The three static arrays are parallel and indexed by slot
 * number.
 */
package com.sun.mrfloat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.sun.mrfloat.compoments.WidgetWindow;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.StringKey;
import com.sun.mrfloat.plugin.PluginLoader;
import com.sun.mrfloat.trial.R;

import java.util.HashMap;

/**
 * The service's notification. A tap opens the main window; with the multifunctional bar on it
 * holds five slots (KEY_NOTIFICATION_ITEM_1..5 and their extras), each starting its item the way
 * the main window's grid does: a built-in type, an app (181) or a widget (171).
 */
final class ServiceNotification {

	/**
	 * Fixed, so each post replaces the last notification instead of adding another one.
	 */
	static final int ID = 1;

	static final IntKey[] itemKeys = { IntKey.KEY_NOTIFICATION_ITEM_1, IntKey.KEY_NOTIFICATION_ITEM_2,
			IntKey.KEY_NOTIFICATION_ITEM_3, IntKey.KEY_NOTIFICATION_ITEM_4, IntKey.KEY_NOTIFICATION_ITEM_5 };

	static final StringKey[] extraKeys = { StringKey.KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_1,
			StringKey.KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_2, StringKey.KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_3,
			StringKey.KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_4, StringKey.KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_5 };

	static final int[] slotIds = { R.id.notification_bar_item1, R.id.notification_bar_item2,
			R.id.notification_bar_item3, R.id.notification_bar_item4, R.id.notification_bar_item5 };

	private ServiceNotification() {
	}

	/** Posts the notification anew from the stored settings. */
	static void post(WS service) {
		try {
			// The content intent uses request code 0 and the slots use 1 to 5, so no slot's
			// FLAG_UPDATE_CURRENT overwrites it.
			Notification.Builder builder = new Notification.Builder(service).setSmallIcon(R.drawable.ic_launcher)
					.setOngoing(true).setContentTitle(service.getString(R.string.app_name))
					.setContentText(service.getString(R.string.house_notification_text))
					.setContentIntent(PendingIntent.getService(service, 0,
							new Intent(service, WS.class).putExtra("type", 31), PendingIntent.FLAG_UPDATE_CURRENT));
			if (service.settings.getBoolean(BooleanKey.KEY_BASIC_WINDOW_USE_MULTIFUNCTIONAL_NOTIFICATIONBAR)) {
				RemoteViews bar = new RemoteViews(service.getPackageName(), R.layout.notification_bar);
				for (int slot = 0; slot < slotIds.length; slot++) {
					// setSlot has its own try, so one slot that fails neither stops the others nor
					// the notification.
					setSlot(service, bar, slot);
				}
				builder.setContent(bar);
			}
			((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(ID,
					builder.build());
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Removes the notification when the service ends. */
	static void cancel(WS service) {
		try {
			((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ID);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** One slot: its icon and the start request it sends. A slot that fails stays empty. */
	private static void setSlot(WS service, RemoteViews bar, int slot) {
		try {
			int type = service.settings.getInt(itemKeys[slot]);
			String extra = service.settings.getString(extraKeys[slot]);
			Intent intent = new Intent(service, WS.class).putExtra("type", type);
			// An app slot: the extra holds the package, and the loaded plugin's map gives the
			// service name, path, colour and icon.
			if (type == 181) {
				HashMap plugin = PluginLoader.loadPlugin(service, extra);
				intent.putExtra("PKG", extra);
				intent.putExtra("SERVICENAME", (String) plugin.get(Integer.valueOf(101)));
				intent.putExtra("DEXPATH", (String) plugin.get(Integer.valueOf(105)));
				intent.putExtra("FRAMECOLOR", (Integer) plugin.get(Integer.valueOf(104)));
				bar.setImageViewBitmap(slotIds[slot], toBitmap((Drawable) plugin.get(Integer.valueOf(102))));
			} else if (type == 171) {
				// A widget slot: the extra is its wsid as text; text that is no number throws, is
				// reported, and the slot stays empty.
				int wsid = Integer.parseInt(extra);
				HashMap widget = WidgetWindow.parseWidgetPrefs(service.settings.getStringSet("Widget" + wsid),
						service, true);
				intent.putExtra("widgetid", (Integer) widget.get("KEY_APP_WIDGET_ID"));
				intent.putExtra("widgetWSID", wsid);
				bar.setImageViewBitmap(slotIds[slot], toBitmap((Drawable) widget.get("KEY_APP_WIDGET_ICON")));
			} else {
				// Any other type shows its table icon; an unlisted type gets the last row's
				// launcher icon.
				bar.setImageViewResource(slotIds[slot], WS.getTypeIconRes(type));
			}
			// The request code keeps the five intents apart, as their extras do not.
			bar.setOnClickPendingIntent(slotIds[slot],
					PendingIntent.getService(service, slot + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** A notification shows bitmaps only; app and widget icons come as drawables. */
	private static Bitmap toBitmap(Drawable icon) {
		// A drawable with no intrinsic size reports -1, and createBitmap rejects sizes below 1, so
		// each side is at least 1.
		int width = Math.max(1, icon.getIntrinsicWidth());
		int height = Math.max(1, icon.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, width, height);
		icon.draw(canvas);
		return bitmap;
	}
}
