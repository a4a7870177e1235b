/*
 * Binds the basic-settings section: check boxes mirror boolean window settings, and five image
 * buttons show what each slot of the multifunctional notification bar holds. bindViews loads every
 * control from the store and attaches shared listeners. BasicWindowSettingsListener handles box
 * changes, and BasicPageClickListener routes slot clicks to openNotificationPicker and restore
 * clicks to a confirm dialog. A slot is stored as a type under notifKeys plus, for apps and
 * widgets, an extra string under notifExtraKeys at the same index. After a change, WS is sent an
 * intent of type 156 so it redraws the bar.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.plugin.PluginLoader;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.StringKey;
import com.sun.mrfloat.trial.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

final class BasicPage extends SettingsSubPage {

    /**
     * The settings page that owns this section; the section and its listeners reach the service
     * and the settings store through it.
     */
    final SettingsPage parent;
    private CheckBox snapshotBox;
    /**
     * Package-private, unlike the other boxes, so other classes in this package can reach it.
     */
    CheckBox multiNotificationBox;
    private CheckBox attachBox;
    private CheckBox rememberSizeBox;
    private CheckBox autoMinimizeCallBox;
    private CheckBox autoMinimizeHomeBox;
    private CheckBox hintTextBox;
    private CheckBox useSmallTitlebarBox;

    /**
     * Slot buttons 1 to 5 in order. Their icons are set from the stored choice when the section
     * binds, and NotificationPickListener replaces them after a new pick.
     */
    ImageButton notifItemButton1;
    ImageButton notifItemButton2;
    ImageButton notifItemButton3;
    ImageButton notifItemButton4;
    ImageButton notifItemButton5;

    private View restoreButton;

    private View.OnClickListener buttonClickListener = new BasicPageClickListener(this);
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new BasicWindowSettingsListener(this);
    /**
     * Index i holds slot i + 1, so callers that number slots from 1 subtract one. The two arrays
     * must stay the same length and order, because a slot's type and its extra are read and
     * written at the same index.
     */
    final IntKey[] notifKeys = {IntKey.KEY_NOTIFICATION_ITEM_1, IntKey.KEY_NOTIFICATION_ITEM_2,
            IntKey.KEY_NOTIFICATION_ITEM_3, IntKey.KEY_NOTIFICATION_ITEM_4, IntKey.KEY_NOTIFICATION_ITEM_5};
    final StringKey[] notifExtraKeys = {StringKey.KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_1, StringKey.KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_2,
            StringKey.KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_3, StringKey.KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_4, StringKey.KEY_NOTIFICATION_ITEM_EXTRA_EXTRA_5};

    BasicPage(SettingsPage page) {
        super(page);
        parent = page;
    }

    // Has WS rebuild the notification bar from the stored settings (type 156).
    static void refreshNotification(BasicPage page) {
        try {
            Intent intent = new Intent(page.parent.service, WS.class);
            intent.putExtra("type", 156);
            page.parent.service.startService(intent);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
    }

    // Lets the user choose what the given notification bar slot shows.
    void openNotificationPicker(int index, ImageButton button) {
        try {
            // Both lists are loaded fresh on each open. The same list objects go to the listener
            // and to the picker, so a clicked position maps back to the entry that was shown.
            ArrayList widgets = WidgetWindow.loadWidgets(parent.service, false);
            ArrayList apps = PluginLoader.loadPlugins(parent.service);
            // index arrives here numbered from 1; the listener subtracts one to choose the keys.
            NotificationPickListener listener = new NotificationPickListener(this, apps, index, widgets, button);
            parent.service.showNotificationItemPicker(listener, apps, widgets);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.settings_basic;
    }

    @Override
    public final void bindViews() {
        try {
            // The controls must be looked up first, because the checked states below are set on
            // them and the listeners are attached to them.
            snapshotBox = (CheckBox) view.findViewById(R.id.settings_basic_windowmoving_snapshop);
            useSmallTitlebarBox = (CheckBox) view.findViewById(R.id.settings_basic_window_use_small_titlebar);
            attachBox = (CheckBox) view.findViewById(R.id.settings_basic_windowmoving_attach);
            autoMinimizeCallBox = (CheckBox) view.findViewById(R.id.settings_basic_window_auto_minimize_when_incoming_call);
            autoMinimizeHomeBox = (CheckBox) view.findViewById(R.id.settings_basic_window_auto_minimize_when_home_key_pressed);
            multiNotificationBox = (CheckBox) view.findViewById(R.id.settings_basic_window_use_multifunctional_notificationbar);

            notifItemButton1 = (ImageButton) view.findViewById(R.id.settings_basic_edit_notification_item1);
            notifItemButton2 = (ImageButton) view.findViewById(R.id.settings_basic_edit_notification_item2);
            notifItemButton3 = (ImageButton) view.findViewById(R.id.settings_basic_edit_notification_item3);
            notifItemButton4 = (ImageButton) view.findViewById(R.id.settings_basic_edit_notification_item4);
            notifItemButton5 = (ImageButton) view.findViewById(R.id.settings_basic_edit_notification_item5);

            rememberSizeBox = (CheckBox) view.findViewById(R.id.settings_basic_window_remember_window_size_and_position);
            hintTextBox = (CheckBox) view.findViewById(R.id.settings_basic_window_display_hint_text_under_icon);

            restoreButton = view.findViewById(R.id.settings_basic_restore_settings);

            // The bar needs API 11 (Honeycomb) or later. On older devices the box shows unchecked
            // and the slot buttons are disabled, whatever the stored flag says.
            final boolean isMultiNotificationEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && parent.prefs.getBoolean(BooleanKey.KEY_BASIC_WINDOW_USE_MULTIFUNCTIONAL_NOTIFICATIONBAR);
            // Checked states are set before the listeners are attached below, so loading the
            // stored values does not fire the change listener and write them back.
            multiNotificationBox.setChecked(isMultiNotificationEnabled);
            snapshotBox.setChecked(parent.prefs.getBoolean(BooleanKey.KEY_BASIC_WINDOW_MOVING_SNAPSHOT));
            attachBox.setChecked(parent.prefs.getBoolean(BooleanKey.KEY_BASIC_WINDOW_MOVING_ATTACH));
            rememberSizeBox.setChecked(parent.prefs.getBoolean(BooleanKey.KEY_BASIC_WINDOW_REMEMBER_SIZE_AND_POSITION));
            autoMinimizeCallBox.setChecked(parent.prefs.getBoolean(BooleanKey.KEY_AUTO_MINIMIZE_WINDOW_WHEN_INCOMING_CALL));
            autoMinimizeHomeBox.setChecked(parent.prefs.getBoolean(BooleanKey.KEY_AUTO_MINIMIZE_WINDOW_WHEN_HOME_KEY_PRESSED));

            hintTextBox.setChecked(parent.prefs.getBoolean(BooleanKey.KEY_BASIC_DISPLAY_HINT_TEXT_UNDER_ICON));
            useSmallTitlebarBox.setChecked(parent.prefs.getBoolean(BooleanKey.KEY_BASIC_WINDOW_USE_SMALL_TITLEBAR));

            multiNotificationBox.setOnCheckedChangeListener(checkChangeListener);
            autoMinimizeCallBox.setOnCheckedChangeListener(checkChangeListener);
            autoMinimizeHomeBox.setOnCheckedChangeListener(checkChangeListener);
            snapshotBox.setOnCheckedChangeListener(checkChangeListener);
            attachBox.setOnCheckedChangeListener(checkChangeListener);
            rememberSizeBox.setOnCheckedChangeListener(checkChangeListener);
            hintTextBox.setOnCheckedChangeListener(checkChangeListener);
            hintTextBox.setOnCheckedChangeListener(checkChangeListener);
            useSmallTitlebarBox.setOnCheckedChangeListener(checkChangeListener);

            notifItemButton1.setOnClickListener(buttonClickListener);
            notifItemButton2.setOnClickListener(buttonClickListener);
            notifItemButton3.setOnClickListener(buttonClickListener);
            notifItemButton4.setOnClickListener(buttonClickListener);
            notifItemButton5.setOnClickListener(buttonClickListener);

            // The restore button shares the slot buttons' listener, which tells them apart by view
            // id.
            restoreButton.setOnClickListener(buttonClickListener);

            notifItemButton1.setEnabled(isMultiNotificationEnabled);
            notifItemButton2.setEnabled(isMultiNotificationEnabled);
            notifItemButton3.setEnabled(isMultiNotificationEnabled);
            notifItemButton4.setEnabled(isMultiNotificationEnabled);
            notifItemButton5.setEnabled(isMultiNotificationEnabled);

            // Holding the buttons in an array lets the loop index the buttons and both key arrays
            // with the same i.
            ImageButton[] notifButtons = new ImageButton[]{notifItemButton1, notifItemButton2, notifItemButton3, notifItemButton4, notifItemButton5};
            for (int i = 0; i < 5; i++) {
                try {
                    // Each slot is read inside its own try, so a bad entry skips only that button
                    // and the loop goes on. A bad entry can be a widget id that fails parseInt or
                    // an app that no longer loads.
                    int appType = parent.prefs.getInt(notifKeys[i]);
                    // 181: an installed app, 171: an app widget
                    if (appType == 181) {
                        // For an app the extra is the plugin's package name, and key 102 of the
                        // loaded entry holds its icon.
                        String pkg = parent.prefs.getString(notifExtraKeys[i]);
                        HashMap<Integer, Object> app = PluginLoader.loadPlugin(parent.service, pkg);
                        notifButtons[i].setImageDrawable((Drawable) app.get(Integer.valueOf(102)));
                    } else if (appType == 171) {
                        // For a widget the extra is its numeric id stored as text, and its
                        // settings live under the set key "Widget" plus that id (id 7 reads
                        // "Widget7"). If no set is stored, the button keeps its layout icon.
                        int wsid = Integer.parseInt(parent.prefs.getString(notifExtraKeys[i]));
                        Set<String> widgetPrefs = parent.prefs.getStringSet("Widget" + wsid);
                        if (widgetPrefs != null) {
                            HashMap<String, Object> widget = WidgetWindow.parseWidgetPrefs(widgetPrefs, parent.service, true);
                            notifButtons[i].setImageDrawable((Drawable) widget.get("KEY_APP_WIDGET_ICON"));
                        }
                    } else {
                        // Any other value is a built-in type, whose icon comes from WS.
                        notifButtons[i].setImageResource(WS.getTypeIconRes(appType));
                    }
                } catch (Exception e) {
                }
            }

        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
    }
}
