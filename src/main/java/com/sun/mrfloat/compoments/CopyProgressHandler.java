/*
 * Receives the copy thread's messages on the thread that created it and applies them to the
 * FileCopyComponent's views. what 101 carries a percentage in arg1, 102 an HTML log line, 103 the
 * name of the file being copied, and 200 asks for a conflict decision; any other code is ignored.
 * The file array, selection and target it holds are the ones copySelected was first called with,
 * kept so ConflictDialogListener can restart the same copy.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

import java.io.File;

final class CopyProgressHandler extends Handler {

    final FileCopyComponent owner;

    final File targetDir;
    final File[] sourceFiles;
    final boolean[] selection;

    CopyProgressHandler(FileCopyComponent owner, File targetDir, File[] sourceFiles,
            boolean[] selection) {
        this.owner = owner;
        this.targetDir = targetDir;
        this.sourceFiles = sourceFiles;
        this.selection = selection;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 101:
                    int progress = msg.arg1;
                    this.owner.progressBar.setProgress(progress);
                    // Reaching 100 ends the run: copyFiles sends it after its loop, and it can
                    // also come from the last chunk. Clearing active and resetting the stop button
                    // here finish the run, and the target folder's browsers are refreshed to show
                    // the new files.
                    if (progress == 100) {
                        this.owner.messageView.setText("");
                        this.owner.stopButton.reset();
                        this.owner.active = false;
                        FileBrowser.refreshBrowsers(this.targetDir);
                    }
                    break;
                case 102:
                    this.owner.finishedItemsView.append("\n");
                    this.owner.finishedItemsView.append(Html.fromHtml((String) msg.obj));
                    // Posted rather than run now, so the scroll happens after this message has
                    // been handled.
                    this.owner.scrollView.post(new CopyScrollLogRunnable(this));
                    break;
                case 103:
                    this.owner.messageView.setText((String) msg.obj);
                    break;
                case 200:
                    ConflictDialogListener listener = new ConflictDialogListener(this);
                    new CustomDialog(this.owner.service, (byte) 0)
                            .withMessage(R.string.FileBrowser_paste_conflict_msg)
                            .withPositiveButton(R.string.FileBrowser_rename, listener)
                            .withNegativeButton(R.string.FileBrowser_paste_conflict_overwrite,
                                    listener)
                            .withNeutralButton(R.string.FileBrowser_paste_conflict_skip, listener)
                            .show();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }
    }

}
