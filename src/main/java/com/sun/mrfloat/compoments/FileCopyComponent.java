/*
 * Starts a file copy for the entries of an array that a parallel boolean array marks as selected.
 * copySelected counts the marks, and with none it just ends the run by clearing active and
 * resetting the stop button. Otherwise it hands the picked files to a new FileCopyThread, whose
 * progress reaches the UI through a CopyProgressHandler.
 */
package com.sun.mrfloat.compoments;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;

final class FileCopyComponent extends FileProcessWindow {

    // 100 = ask, 101 = overwrite, 102 = skip, 103 = rename
    int conflictMode = 100;

    public FileCopyComponent(WS service) {
        super(service);
    }

    public final void copySelected(File[] files, boolean[] selected, File targetDir) {
        try {
            int count = 0;
            int length = selected.length;
            for (int i = 0; i < length; i++) {
                if (selected[i]) {
                    count++;
                }
            }

            if (count == 0) {
                this.active = false;
                this.stopButton.reset();
            } else {
                File[] selectedFiles = new File[count];
                length = files.length;
                for (int i = 0; i < length; i++) {
                    if (selected[i]) {
                        // Filled from the end, so the picks come out reversed: marks [true, false,
                        // true] give count 2, files[0] lands at index 1 and files[2] at index 0.
                        selectedFiles[--count] = files[i];
                    }
                }
                CopyProgressHandler handler = new CopyProgressHandler(
                        this, targetDir, files, selected);
                new FileCopyThread(this, handler, selectedFiles, targetDir).start();
            }
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }
    }

}
