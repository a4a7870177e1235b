/*
 * Handler that turns the delete worker's messages into updates of FileDeleteComponent's bar,
 * status text and log. It keeps the files array given at creation so that, when progress reaches
 * exactly 100, it can clear the status, reset the stop button, mark the window inactive and
 * refresh the browsers showing that folder.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;

/**
 * Applies worker messages on the handler thread: 101 is progress, 102 an HTML log line and 103 the
 * status text. There is no conflict prompt here.
 */
final class DeleteProgressHandler extends Handler {

    final FileDeleteComponent owner;

    final File[] sourceFiles;

    DeleteProgressHandler(FileDeleteComponent owner, File[] files) {
        this.owner = owner;
        this.sourceFiles = files;
    }

    @Override
    public final void handleMessage(Message msg) {

        try {
            switch (msg.what) {
                case 101:
                    // Only the value 100 ends the run; any lower value just moves the bar.
                    int progress = msg.arg1;
                    this.owner.progressBar.setProgress(progress);
                    if (progress == 100) {
                        this.owner.messageView.setText("");
                        this.owner.stopButton.reset();
                        this.owner.active = false;
                        // sourceFiles must be non-empty; the parent of its first entry is the
                        // directory refreshed.
                        FileBrowser.refreshBrowsers(this.sourceFiles[0].getParentFile());
                    }
                    break;
                case 102:
                    // A line break precedes every entry, so the log also starts with one.
                    this.owner.finishedItemsView.append("\n");
                    // obj must be an HTML String; another type fails the cast and the message is
                    // reported and dropped.
                    this.owner.finishedItemsView.append(Html.fromHtml((String) msg.obj));

                    // A new runnable per line, posted to the scroll view's queue so it runs after
                    // the appended text.
                    this.owner.scrollView.post(new DeleteScrollLogRunnable(this));
                    break;
                case 103:
                    // Unlike 102, this text is set as plain text, not parsed as HTML.
                    this.owner.messageView.setText((String) msg.obj);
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
