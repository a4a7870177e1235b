/*
 * Handles the confirm button of the restore dialog shown through BasicPageClickListener. It
 * removes a fixed list of stored keys in one prefs.remove call, reached through
 * owner.owner.parent, and then rebinds the views. Only keys named in that call are touched, so a
 * new setting added to the page survives a restore unless it is added to this list.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.StringKey;

/**
 * OK of the "restore default settings" dialog: puts every option of the settings page back to its
 * default, then shows the defaults on the basic page. Purchases, trial dates and stored widgets
 * are no settings of the page and stay.
 */
final class RestoreConfirmListener implements DialogInterface.OnClickListener {

    final BasicPageClickListener owner;

    RestoreConfirmListener(BasicPageClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Ten BooleanKey, twelve IntKey and seven StringKey entries are passed together. The
            // notification slots keep the item and its extra as separate keys, so ITEM_n and
            // EXTRA_EXTRA_n are both listed for n from 1 to 5.
            owner.owner.parent.prefs.remove(BooleanKey.KEY_BASIC_WINDOW_USE_MULTIFUNCTIONAL_NOTIFICATIONBAR,
                    BooleanKey.KEY_BASIC_WINDOW_MOVING_SNAPSHOT, BooleanKey.KEY_BASIC_WINDOW_MOVING_ATTACH,
                    BooleanKey.KEY_BASIC_WINDOW_REMEMBER_SIZE_AND_POSITION, BooleanKey.KEY_AUTO_MINIMIZE_WINDOW_WHEN_INCOMING_CALL,
                    BooleanKey.KEY_AUTO_MINIMIZE_WINDOW_WHEN_HOME_KEY_PRESSED, BooleanKey.KEY_BASIC_DISPLAY_HINT_TEXT_UNDER_ICON,
                    BooleanKey.KEY_BASIC_WINDOW_USE_SMALL_TITLEBAR, BooleanKey.KEY_FILEBROWSER_DEFAULT_OPEN_FILE_THIS,
                    BooleanKey.KEY_WEBBROWSER_ENABLE_JAVASCRIPT,
                    IntKey.KEY_NOTIFICATION_ITEM_1, IntKey.KEY_NOTIFICATION_ITEM_2, IntKey.KEY_NOTIFICATION_ITEM_3,
                    IntKey.KEY_NOTIFICATION_ITEM_4, IntKey.KEY_NOTIFICATION_ITEM_5, IntKey.KEY_TEXT_COLOR, IntKey.KEY_TEXT_SIZE,
                    IntKey.KEY_WEBBROWSER_USER_AGENT, IntKey.KEY_FILEBROWSER_DEFAULT_VIEW, IntKey.KEY_painting_PAINT_COLOR,
                    IntKey.KEY_painting_BACKGROUND_COLOR, IntKey.KEY_painting_PAINT_SIZE,
                    StringKey.KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_1, StringKey.KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_2,
                    StringKey.KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_3, StringKey.KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_4,
                    StringKey.KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_5, StringKey.KEY_WEBBROWSER_SEARCH_ENGINE,
                    StringKey.KEY_WEBBROWSER_HOMEPAGE);
            // Binding again sets the boxes and slot icons to the defaults; a box that changes runs
            // its listener, which resizes the title bars or turns the notification bar back.
            owner.owner.bindViews();
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
    }
}
