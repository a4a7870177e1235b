/*
 * Applies the type picked in the filter popup. filterType becomes ids[position], or -1 when no ids
 * were given, and then the adapter rebuilds its visible indices.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.AdapterView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.CustomDialog;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {
	
	final ShortcutPage page;
	final Integer[] ids;
	final CustomDialog dialog;
	
	PopupItemClickListener(ShortcutPage page, Integer[] ids, CustomDialog dialog) {
		this.page = page;
		this.ids = ids;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		try {
			if (ids == null) {
				page.filterType = -1;
			} else {
				page.filterType = ids[position];
			}
			
			page.adapter.notifyDataSetChanged();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		// Placed outside the try, so the popup closes even when applying the filter fails.
		dialog.dismiss();
	}

}
