/*
 * Backs the filter popup's list, where row i shows labels[i] with icons[i]. The three arrays are
 * parallel and are built by FilterClickListener from the distinct shortcut types.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.core.ErrorReporter;

final class PopupAdapter extends BaseAdapter {
	
	final ShortcutPage page;
	
	final String[] labels;
	final int[] icons;
	
	final Integer[] ids;
	
	PopupAdapter(ShortcutPage page, String[] labels, int[] icons, Integer[] ids) {
		this.page = page;
		this.labels = labels;
		this.icons = icons;
		this.ids = ids;
	}

	@Override
	public final int getCount() {
		// Starts at 0 so that a failure reading ids still yields an empty list.
		int count = 0;
		try {
			count = ids.length;
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		// Rows are identified by position only; PopupItemClickListener reads ids[position] itself.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		try {

			// A recycled row is reused as it is, and only its text and icon are reset below.
			if (convertView == null) {
				view = View.inflate(page.service, R.layout.items_list_double_line, null);
			}
			
			((TextView)view.findViewById(R.id.items_name)).setText(labels[position]);
			((ImageView)view.findViewById(R.id.items_icon)).setImageResource(icons[position]);
			
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		
		return view;
	}

}
