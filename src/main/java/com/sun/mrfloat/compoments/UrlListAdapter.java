/*
 * Adapter that backs the suggestion list from page.suggestionItems, an array SearchResultHandler
 * replaces wholesale before notifying. A null array counts as empty, and rows use a single-line
 * item layout.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class UrlListAdapter extends BaseAdapter {
	final WebBrowserComponent page;
	
	UrlListAdapter(WebBrowserComponent page) {
		this.page=page;
	}
	
	@Override
	public final int getCount() {
		int count;
		try {
			count=page.suggestionItems==null ? 0 : page.suggestionItems.length;
		} catch (Error|Exception e) {
			ErrorReporter.report();
			count=0;
		}
		return count;
	}
	
	@Override
	public final Object getItem(int position) {
		// getItem and getItemId return fixed values. Clicks read page.suggestionItems directly
		// instead.
		return null;
	}
	
	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	@Override
	public final View getView(int position,View convertView,ViewGroup parent) {
		if (convertView==null) {
			try {
				convertView=View.inflate(page.service,R.layout.items_list_single_line,null);
			} catch (Error e) {
				ErrorReporter.report();
				return convertView;
			} catch (Exception e) {
				ErrorReporter.report();
				return convertView;
			}
		}
		try {
			final TextView itemName=(TextView)convertView.findViewById(R.id.items_name);
			final Object item=page.suggestionItems[position];
			// String items show themselves, FileEntry items the path they load.
			if (item instanceof String) {
				itemName.setText((String)item);
			} else if (item instanceof FileEntry) {
				// Items of any other type keep whatever text a recycled view showed for an earlier
				// row.
				itemName.setText(((FileEntry)item).path);
			}
		} catch (Error e) {
			ErrorReporter.report();
			return convertView;
		} catch (Exception e) {
			ErrorReporter.report();
			return convertView;
		}
		return convertView;
	}
	
}
