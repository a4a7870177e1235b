/*
 * Dialog button listener that deletes the ticked files: it snapshots each check box's state, opens
 * a new FileDeleteComponent window, hands it the files with that selection, then leaves the
 * browser's selection tools by clicking selectToolsBack.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;

final class DeleteSelectedListener implements DialogInterface.OnClickListener{
	final File[] files;
	final CheckBox[] checkBoxes;
	final FileBrowser owner;
	DeleteSelectedListener(FileBrowser owner, CheckBox[] checkBoxes, File[] files){
		this.checkBoxes=checkBoxes;
		this.files=files;
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
		// checkBoxes and files are paired by index, and the selection length follows checkBoxes.
		boolean[] selected = new boolean[checkBoxes.length];
		for(int i=0;i<selected.length;i++){
			selected[i] = checkBoxes[i].isChecked();
		}
		// A new window per confirmation, so each one runs its own delete.
		FileDeleteComponent deleteWindow = new FileDeleteComponent(owner.service);
		// The delete window is registered before it receives the files.
		owner.service.getViewManager().show(deleteWindow);
		deleteWindow.deleteSelectedFiles(files,selected);
		// Clicks selectToolsBack only after the files were handed over.
		owner.selectToolsBack.performClick();
		}catch(Error er){
			ErrorReporter.report();
		}catch(Exception e){
			ErrorReporter.report();
		}
	}
	
}
