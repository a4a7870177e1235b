/*
 * Backs a dialog's single-line list with a string array: the count comes from the array length,
 * and each row shows the string at its position in the items_name text view.
 */
package com.sun.mrfloat.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class StringArrayAdapter extends BaseAdapter {
	
	final CustomDialog dialog;
    final String[] items;
	
	StringArrayAdapter(CustomDialog customDialog, String items[]) {
        dialog            	= customDialog;
        this.items        	= items;
    }
	
	public final int getCount() {
		// A null array makes the length read throw; the count then stays 0, so the list shows no
		// rows.
		int count = 0;
		try {
            count = items.length;
		} catch(Error | Exception err) {
			ErrorReporter.report();
		}
		return count;
    }

	/**
	 * No item object or stable id is provided; rows are identified only by their position.
	 */
	public final Object getItem(int position) {
        return null;
    }

	public final long getItemId(int position) {
        return 0L;
    }

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

        // Inflate a new row when there is no view to reuse
		try {
			if(view == null) {
				view = View.inflate(dialog.getContext(), R.layout.items_list_single_line, null);
			}
		} catch(Error err) {
	    	ErrorReporter.report();
	    	// If inflation fails, the unfilled convertView, possibly null, is returned.
	    	return view;
	    } catch(Exception exception) {
	    	ErrorReporter.report();
	    	return view;
	    }
		try {
			TextView textView = (TextView)view.findViewById(R.id.items_name);
            textView.setText(items[position]);
		} catch(Error err) {
	    	ErrorReporter.report();
	    } catch(Exception exception) {
	    	ErrorReporter.report();
	    }
		
		return view;
    }
}
