/*
 * Fills the about section of the settings list with the app version, the purchases recorded in the
 * settings store, a declaration text with tappable links, and the device id. SettingsSubPage
 * supplies the inflated view that bindViews reads, and getLayoutResId names the layout for it. The
 * website row hands its clicks to a WebsiteClickListener, which reaches the service through owner.
 */
package com.sun.mrfloat.compoments;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class AboutPage extends SettingsSubPage {

    final SettingsPage owner;

    /**
     * Built together with this page so that the listener can reach owner.service when the website
     * row is clicked.
     */
    private View.OnClickListener websiteListener = new WebsiteClickListener(this);

    AboutPage(SettingsPage page) {
        super(page);
        owner = page;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.settings_about;
    }

    @Override
    public final void bindViews() {
        try {
            String versionName = owner.service.getPackageManager().getPackageInfo(owner.service.getPackageName(), 0).versionName;
            // Each purchase flag that is set adds one title line. Example: premium and remove-ad
            // both bought gives the version, then two titles, each followed by "\n". With no flag
            // set the string stays empty and the version text ends in a lone newline.
            String premInfor = "";
            if (owner.prefs.getBoolean(BooleanKey.KEY_BUY_PREMIUM)) {
                premInfor += owner.service.getString(R.string.AD_GOOD_TITLE_PREMIUM) + "\n";
            }
            if (owner.prefs.getBoolean(BooleanKey.KEY_BUY_REMOVE_AD)) {
                premInfor += owner.service.getString(R.string.AD_GOOD_TITLE_REMOVE_AD) + "\n";
            }
            if (owner.prefs.getBoolean(BooleanKey.KEY_BUY_UNLOCK_ALL_FEATURES)) {
                premInfor += owner.service.getString(R.string.AD_GOOD_TITLE_UNLOCK_ALL_FEATURE) + "\n";
            }


            ((TextView) view.findViewById(R.id.settings_about_version)).setText(versionName + "\n" + premInfor);

            TextView tvDeclare = (TextView) view.findViewById(R.id.settings_about_declare);
            // fromHtml turns the string resource's markup into styled text, and LinkMovementMethod
            // is what makes the links in that text respond to taps.
            tvDeclare.setText(Html.fromHtml(owner.service.getString(R.string.Settings_About_App_Declare)));
            tvDeclare.setMovementMethod(LinkMovementMethod.getInstance());

            String deviceId = owner.service.getAndroidId();
            TextView tvDeviceId = (TextView) view.findViewById(R.id.settings_about_deviceid);
            tvDeviceId.setText(deviceId);

            // The listener receives the id value itself, so it acts on the same text that is
            // displayed.
            tvDeviceId.setOnClickListener(new DeviceIdClickListener(this, deviceId));

            view.findViewById(R.id.settings_about_visit_our_website).setOnClickListener(websiteListener);

        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
    }
}
