/*
 * Applies a batch rename when the dialog is confirmed: files[i] gets the text of inputs[i] in the
 * same parent folder, so inputs must be at least as long as files. Names that can't be applied are
 * collected and shown in one dialog, and the browsers are refreshed afterwards in every case.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;
import com.sun.mrfloat.widget.EditText;

import java.io.File;

final class RenameListener implements DialogInterface.OnClickListener {

	final FileBrowser owner;
	final File[] files;
	final EditText[] inputs;

	RenameListener(FileBrowser owner,File[] files, EditText[] inputs) {
		this.owner=owner;
		this.files = files;
		this.inputs = inputs;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
		String log = "";
		for (int i = 0; i < files.length; i++) {
			String name = inputs[i].getText().toString();
			// An empty name leaves that file untouched and is not reported as a failure.
			if(name == null || name.length()<=0)
				continue;
			File dst = new File(files[i].getParent(), name);
			// An unchanged path is skipped. An existing target is never overwritten and counts as
			// a failure, because the || short-circuit keeps renameTo from running; for example,
			// renaming a.txt to an existing b.txt logs "a.txt".
			if (!dst.getAbsolutePath().equals(files[i].getAbsolutePath())
					&& (dst.exists() || !files[i].renameTo(dst)))
				log += files[i].getName() + "\n";
		}
		if (log.length() > 0)
			new CustomDialog(owner.service, (byte) 0).withTitle(R.string.FileBrowser_rename_fail_list).withMessage(log)
					.withPositiveButton(R.string.OK, null).show();
		// The refresh also runs after partial failure, so the renames that did succeed appear.
		FileBrowser.refreshBrowsers(owner.currentDir);
		} catch(Error er){
			ErrorReporter.report();
		} catch(Exception e){
			ErrorReporter.report();
		}
	}

}
