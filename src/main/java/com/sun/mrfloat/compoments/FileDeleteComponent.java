/*
 * FileProcessWindow that deletes files: deleteSelectedFiles filters the given files by a parallel
 * selection array and starts a FileDeleteThread whose progress messages reach a
 * DeleteProgressHandler.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;

final class FileDeleteComponent extends FileProcessWindow {

    public FileDeleteComponent(WS service) {
        super(service);
    }

    /**
     * Uses the same selection steps as FileCopyComponent.copySelected, handing the reversed
     * selection to FileDeleteThread. The handler gets the full files array, and the parent of its
     * first entry is refreshed when the run ends.
     */
    public final void deleteSelectedFiles(File[] files, boolean[] selected) {
        try {
            int count = 0;
            int length = selected.length;
            for (int i = 0; i < length; i++) {
                if (selected[i]) {
                    count++;
                }
            }
            // Nothing ticked: the window is marked inactive and its stop button reset, and no
            // thread starts.
            if (count == 0) {
                this.active = false;
                this.stopButton.reset();
            } else {
                File[] selectedFiles = new File[count];
                length = files.length;
                // Indexes selected by files' length, so selected must be at least as long as
                // files.
                for (int i = 0; i < length; i++) {
                    if (selected[i]) {
                        // Filled from the end, so the order is reversed.
                        selectedFiles[--count] = files[i];
                    }
                }
                DeleteProgressHandler handler = new DeleteProgressHandler(
                        this, files);
                new FileDeleteThread(this, handler, selectedFiles).start();
            }
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }
    }


}
