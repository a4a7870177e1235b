/*
 * Click listener holding the id to copy and the AboutPage, whose owner's service provides both the
 * clipboard and the context for the confirming toast.
 */
package com.sun.mrfloat.compoments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

/**
 * Tap on the about page's device id: copies the id to the clipboard, so the user can paste it
 * where it is asked for, and says so.
 */
final class DeviceIdClickListener implements View.OnClickListener {

    final AboutPage about;
    final String deviceId;

    DeviceIdClickListener(AboutPage aboutPage, String id) {
        about = aboutPage;
        deviceId = id;
    }

    @Override
    public final void onClick(View view) {
        try {
            ClipboardManager clipboard = (ClipboardManager) about.owner.service.getSystemService(Context.CLIPBOARD_SERVICE);
            // "device id" is only the clip's description; what gets pasted is deviceId.
            clipboard.setPrimaryClip(ClipData.newPlainText("device id", deviceId));
            Toast.makeText(about.owner.service, R.string.Settings_About_device_id_copied, Toast.LENGTH_SHORT).show();
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
    }
}
