/*
 * Dialog button handler that creates a folder, named by the input text, inside the owner's current
 * directory. A failed mkdir shows a message dialog; a success asks FileBrowser.refreshBrowsers to
 * reload that directory.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;
import com.sun.mrfloat.widget.EditText;

import java.io.File;

final class NewFolderListener implements DialogInterface.OnClickListener {

	final EditText input;
	final FileBrowser owner;

	NewFolderListener(FileBrowser owner, EditText input) {
		this.owner=owner;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
		String name = input.getText().toString();
		File folder = new File(owner.currentDir, name);
		// mkdir returns false when the name already exists, the parent is missing or the write is
		// refused. An empty name resolves to the existing directory itself, so it also fails. The
		// which argument is ignored, so any button creates the folder.
		if (!folder.mkdir()) {
			new CustomDialog(owner.service, (byte) 0).withMessage(R.string.FileBrowser_newfolder_fail)
					.withPositiveButton(R.string.CLOSE, null).show();
		} else {
			FileBrowser.refreshBrowsers(owner.currentDir);
		}
		} catch(Error er){
			ErrorReporter.report();
		} catch(Exception e){
			ErrorReporter.report();
		}
	}

}
