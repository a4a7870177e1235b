/*
 * Handles the two filter buttons of the shortcut page. The all button clears the type filter. The
 * filter button opens a dialog with one row for each shortcut type present, and
 * PopupItemClickListener applies the row that is picked. Both paths end in
 * adapter.notifyDataSetChanged, which rebuilds the page's visible index list from filterType.
 */
package com.sun.mrfloat.compoments;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.CustomDialog;

import java.util.ArrayList;

final class FilterClickListener implements View.OnClickListener {
	
	final ShortcutPage page;
	
	FilterClickListener(ShortcutPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		try {

			switch (v.getId()) {

			case R.id.shortcut_layout_all:

				// -1 means no type filter, so the adapter shows every shortcut.
				page.filterType = -1;
				page.adapter.notifyDataSetChanged();
				
				break;

			case R.id.shortcut_layout_filt:
				
				// Offer one entry per shortcut type present in the list
				ArrayList<Integer> attachId = new ArrayList<Integer>();
				
				for (ShortcutItem item : page.shortcuts)
					if (!attachId.contains(item.type))
						attachId.add(item.type);
				
				// ids keeps first-seen order, e.g. types [3, 5, 3] give ids [3, 5]. labels and
				// icons are built parallel to it, so popup row i stands for ids[i].
				Integer[] ids = attachId.toArray(new Integer[0]);
				String[] labels = new String[ids.length];
				int[] icons = new int[labels.length];
				
				for (int i = 0; i < ids.length; i ++) {
					labels[i] = page.service.getString(WS.getTypeNameRes(ids[i]));
					icons[i] = WS.getTypeIconRes(ids[i]);
				}
				
				ListView lv = new ListView(page.service);
				
				lv.setCacheColorHint(Color.TRANSPARENT);				
				lv.setAdapter(new PopupAdapter(page, labels, icons, ids));			
				lv.setBackgroundColor(page.backgroundColor);								
				lv.setSelector(R.drawable.selector_shortcut_listview);
								
				CustomDialog cd = new CustomDialog(page.service, (byte) 0).withCustomView(lv);
				cd.show();
				
				// The listener receives the dialog so it can close it after a pick.
				lv.setOnItemClickListener(new PopupItemClickListener(page, ids, cd));
				
				break;

			}

		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
