/*
 * Handles a pick in the notification item list for one slot of the multifunctional bar. The
 * clicked position is mapped to a built-in type, an app plugin or a widget. The slot's type and
 * extra are then written to the settings store and the slot button's icon is updated at once.
 * Finally WS is asked, with type 156, to rebuild the bar. The app and widget lists must be the
 * same ones the picker displays, or positions map to the wrong entries.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;

import java.util.ArrayList;
import java.util.HashMap;

final class NotificationPickListener implements AdapterView.OnItemClickListener {

    final BasicPage owner;
    final ArrayList apps;
    final ArrayList widgets;

    final ImageButton button;
    /**
     * Slot number from 1 to 5; the keys for the slot are read at index - 1.
     */
    final int index;

    NotificationPickListener(BasicPage page, ArrayList appList, int slot, ArrayList widgetList, ImageButton imageButton) {
        owner = page;
        apps = appList;
        index = slot;
        widgets = widgetList;
        button = imageButton;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Example: with 10 built-in types and 20 apps, positions 0 to 9 are types, 10 to 29 are
        // apps at position - 10, and 30 onward are widgets at position - 30.
        try {
            // the list holds the built-in types first, then the apps, then the widgets
            if (position >= WS.appTypes.length + apps.size()) {
                // A widget is stored as type 171 with its wsid in text form, which is the form
                // BasicPage parses back with parseInt.
                owner.parent.prefs.putInt(owner.notifKeys[index - 1], 171);
                owner.parent.prefs.putString(owner.notifExtraKeys[index - 1], "" + (Integer) ((HashMap) widgets.get(position - WS.appTypes.length - apps.size())).get("KEY_APP_WIDGET_WSID"));
                button.setImageDrawable((Drawable) ((HashMap) widgets.get(position - WS.appTypes.length - apps.size())).get("KEY_APP_WIDGET_ICON"));
            } else if (position >= WS.appTypes.length) {
                // An app is stored as type 181, with the entry's key-100 value as the extra.
                // BasicPage later reloads the plugin by that value, and key 102 gives the icon.
                owner.parent.prefs.putInt(owner.notifKeys[index - 1], 181);
                owner.parent.prefs.putString(owner.notifExtraKeys[index - 1], (String) ((HashMap) apps.get(position - WS.appTypes.length)).get(Integer.valueOf(100)));
                button.setImageDrawable((Drawable) ((HashMap) apps.get(position - WS.appTypes.length)).get(Integer.valueOf(102)));
            } else {
                // A built-in type needs no extra, so only the type is written, and the slot's
                // extra key keeps its previous value.
                IntKey[] notifKeys =
                        new IntKey[]{IntKey.KEY_NOTIFICATION_ITEM_1, IntKey.KEY_NOTIFICATION_ITEM_2,
                                IntKey.KEY_NOTIFICATION_ITEM_3, IntKey.KEY_NOTIFICATION_ITEM_4, IntKey.KEY_NOTIFICATION_ITEM_5};
                owner.parent.prefs.putInt(notifKeys[index - 1], WS.appTypes[position]);
                button.setImageResource(WS.getTypeIconRes(WS.appTypes[position]));
            }
            Intent intent = new Intent(owner.parent.service, WS.class);
            intent.putExtra("type", 156);
            owner.parent.service.startService(intent);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
    }
}
