/*
 * Dispatches the image browser's four toolbar buttons by view id, each acting on the page's
 * current imagePath. Edit hands the path to the WS service and add-to-shortcut hands it to the
 * shortcut name dialog. Share opens a system chooser and detail opens a details window. Unknown
 * ids are ignored, and any failure is reported rather than thrown.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

import java.io.File;

final class ImageBrowserClickListener implements View.OnClickListener {

    final ImageBrowserPage browser;

    ImageBrowserClickListener(ImageBrowserPage browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        try {
            switch (v.getId()) {
                // The edit request goes to the WS service as an intent with type 123, carrying the
                // image as a file URI stream.
                case R.id.imagebrowser_layout_edit: {
                    Intent edit = new Intent(browser.service, WS.class);
                    edit.putExtra("type", 123);
                    String imagePath = browser.imagePath;
                    Uri uri = Uri.fromFile(new File(imagePath));
                    edit.setType("image/*");
                    edit.putExtra(Intent.EXTRA_STREAM, uri);
                    browser.service.startService(edit);
                    break;
                }
                case R.id.imagebrowser_layout_share: {
                    String imagePath = browser.imagePath;
                    Uri uri = Uri.fromFile(new File(imagePath));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // All floating views are closed before the chooser opens.
                    browser.service.getViewManager().closeAll();
                    browser.service.startActivity(Intent.createChooser(share, null));
                    break;
                }
                case R.id.imagebrowser_layout_detail:
                    try {
                        String imagePath = browser.imagePath;
                        // The path is turned into a file URI and back, which gives a File for the
                        // same path.
                        File f = new File(Uri.fromFile(new File(imagePath)).getPath());
                        FileDetailsWindow detailWindow = new ImageBrowserDetailsWindow(this, browser.service, f);
                        // The details window is shown without its toolbar.
                        detailWindow.hideToolbar();
                        browser.service.getViewManager().show(detailWindow);
                    } catch (Error | Exception e) {
                        ErrorReporter.report();
                    }
                    break;
                case R.id.imagebrowser_layout_addtoshortcut:
                    // 43 is the value ImageBrowserPage.getType returns; the image path fills both
                    // following arguments.
                    ShortcutPage.showNameDialog(browser.service, 43, browser.imagePath, browser.imagePath);
                    break;
                default:
                    break;
            }
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }
}
