/*
 * Turns the button pressed in the paste-conflict dialog into a conflict mode on the
 * FileCopyComponent, then restarts the copy with the handler's original file list, selection and
 * target folder. The mode stays on the component, so the new thread reads it and does not ask
 * again. Any other button value leaves the mode at ask, and the restarted run may prompt again.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.core.ErrorReporter;

final class ConflictDialogListener implements DialogInterface.OnClickListener {

    final CopyProgressHandler owner;

    ConflictDialogListener(CopyProgressHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // rename
                    this.owner.owner.conflictMode = 103;
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    // skip
                    this.owner.owner.conflictMode = 102;
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // overwrite
                    this.owner.owner.conflictMode = 101;
                    break;

                default:
                    break;
            }
            this.owner.owner.copySelected(this.owner.sourceFiles, this.owner.selection,
                    this.owner.targetDir);
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }
    }

}
