/*
 * Opens the app's website when the about section's website row is clicked. It sends WS a start
 * intent of type 51 whose data is the URL from the our_website string resource. Clicks from views
 * with any other id are ignored.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class WebsiteClickListener implements View.OnClickListener {

    final AboutPage about;

    WebsiteClickListener(AboutPage aboutPage) {
        about = aboutPage;
    }

    @Override
    public final void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.settings_about_visit_our_website: {
                    Intent intent = new Intent(about.owner.service, WS.class);
                    intent.putExtra("type", 51);
                    intent.setData(Uri.parse(about.owner.service.getString(R.string.our_website)));
                    about.owner.service.startService(intent);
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
