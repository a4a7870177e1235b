/*
 * Applies the choices of a sort dialog with two radio groups, one for the key (name, length or
 * last modified) and one for the direction. It stores the matching comparator from the owner and a
 * sortOrder of 1 or -1 on the owner, then calls resetDirectory to list the directory again.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

import java.util.Comparator;

final class SortOptionsListener implements DialogInterface.OnClickListener{

	final RadioGroup sortByGroup;
	final RadioGroup stepByGroup;
	final FileBrowser owner;
	
	SortOptionsListener(FileBrowser owner, RadioGroup sortby, RadioGroup stepby){
		this.owner=owner;
		sortByGroup = sortby;
		stepByGroup = stepby;
	}
	
	/**修改文件列表排序标准**/
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
		Comparator newSort;
		// With no key checked, the method returns and the owner is left unchanged.
		switch(sortByGroup.getCheckedRadioButtonId()){
		case R.id.filebrowser_sort_options_layout_sortby_name:
			newSort = owner.sortByName;
			break;
		case R.id.filebrowser_sort_options_layout_sortby_length:
			newSort = owner.sortByLength;
			break;
		case R.id.filebrowser_sort_options_layout_sortby_last_modified:
		 	newSort = owner.sortByLastModified;
			break;
		default:
			return;
		}
		// With no direction checked, it also returns, and because the comparator is assigned only
		// after both groups are read, a partial choice changes nothing.
		switch(stepByGroup.getCheckedRadioButtonId()){
		case R.id.filebrowser_sort_options_layout_stepby_increase:
			// 1 for the increase button and -1 for the decrease button.
			owner.sortOrder = 1;
			break;
		case R.id.filebrowser_sort_options_layout_stepby_decrease:
			owner.sortOrder = -1;
			break;
		default:
			return;
		}
		owner.sortComparator = newSort;
		owner.resetDirectory();
		} catch(Error er){
			ErrorReporter.report();
		} catch(Exception e){
			ErrorReporter.report();
		}
	}
}
