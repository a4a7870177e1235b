/*
 * When the paste dialog is confirmed, reads which check boxes are ticked and hands those flags,
 * with the static selected files and the current directory, to a new FileCopyComponent that is
 * shown before the copy starts.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.sun.mrfloat.core.ErrorReporter;

final class PasteSelectedListener implements DialogInterface.OnClickListener {
	final CheckBox[] checkBoxes;
	final FileBrowser owner;
	PasteSelectedListener(FileBrowser owner, CheckBox[] checkBoxes){
		this.checkBoxes=checkBoxes;
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
		// checkBoxes must be built from FileBrowser.selectedFiles, which is static and paired with
		// them by index.
		boolean[] selected = new boolean[checkBoxes.length];
		for(int i=0;i<selected.length;i++){
			// selected[i] mirrors checkBoxes[i]; boxes ticked on, off, on give {true, false,
			// true}.
			selected[i] = checkBoxes[i].isChecked();
		}
		FileCopyComponent copyComponent = new FileCopyComponent(owner.service);
		owner.service.getViewManager().show(copyComponent);
		// The destination is always the owner's current directory.
		copyComponent.copySelected(FileBrowser.selectedFiles,selected,owner.currentDir);
		}catch(Error er){
			ErrorReporter.report();
		}catch(Exception e){
			ErrorReporter.report();
		}
	}

}
