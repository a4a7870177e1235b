/*
 * Routes clicks from the basic-settings section. Each of the five slot buttons opens the
 * notification item picker for its own slot number, and the restore button opens a confirm dialog.
 * The clicked view is cast to ImageButton and passed on, so a later pick can update that button's
 * icon. Confirming the restore goes to RestoreConfirmListener, which gets this listener as its
 * link back to the page.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.ImageButton;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

final class BasicPageClickListener implements View.OnClickListener {

    /**
     * The section whose buttons this listener serves; the picker and the dialog are reached
     * through it.
     */
    final BasicPage owner;

    BasicPageClickListener(BasicPage basicPage) {
        owner = basicPage;
    }

    @Override
    public final void onClick(View view) {
        // Each case has its own try as well; the outer catch covers failures outside them, so no
        // click failure leaves this method.
        try {
            switch (view.getId()) {
                // Slots are numbered from 1 here. openNotificationPicker passes the number
                // through, and NotificationPickListener maps it to key index number - 1.
                case R.id.settings_basic_edit_notification_item1: {
                    try {
                        // The cast holds because only the five ImageButtons are registered under
                        // these ids.
                        owner.openNotificationPicker(1, (ImageButton) view);
                    } catch (Error e) {
                        ErrorReporter.report();
                    } catch (Exception e) {
                        ErrorReporter.report();
                    }
                    break;
                }
                case R.id.settings_basic_edit_notification_item2: {
                    try {
                        owner.openNotificationPicker(2, (ImageButton) view);
                    } catch (Error e) {
                        ErrorReporter.report();
                    } catch (Exception e) {
                        ErrorReporter.report();
                    }
                    break;
                }
                case R.id.settings_basic_edit_notification_item3: {
                    try {
                        owner.openNotificationPicker(3, (ImageButton) view);
                    } catch (Error e) {
                        ErrorReporter.report();
                    } catch (Exception e) {
                        ErrorReporter.report();
                    }
                    break;
                }
                case R.id.settings_basic_edit_notification_item4: {
                    try {
                        owner.openNotificationPicker(4, (ImageButton) view);
                    } catch (Error e) {
                        ErrorReporter.report();
                    } catch (Exception e) {
                        ErrorReporter.report();
                    }
                    break;
                }
                case R.id.settings_basic_edit_notification_item5: {
                    try {
                        owner.openNotificationPicker(5, (ImageButton) view);
                    } catch (Error e) {
                        ErrorReporter.report();
                    } catch (Exception e) {
                        ErrorReporter.report();
                    }
                    break;
                }
                case R.id.settings_basic_restore_settings: {
                    try {
                        // Cancel is given no listener. OK hands control to RestoreConfirmListener,
                        // which receives this listener and so can reach the page and its service.
                        new CustomDialog(owner.parent.service, (byte) 0).withMessage(R.string.Settings_basic_restore_default_settings_msg)
                                .withTitle(R.string.Settings_basic_restore_default_settings)
                                .withNegativeButton(R.string.CANCEL, null)
                                .withPositiveButton(R.string.OK, new RestoreConfirmListener(this)).show();
                    } catch (Error e) {
                        ErrorReporter.report();
                    } catch (Exception e) {
                        ErrorReporter.report();
                    }
                    break;
                }
            }
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
    }
}
