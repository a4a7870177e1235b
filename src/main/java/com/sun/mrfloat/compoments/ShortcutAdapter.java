/*
 * Adapts the page's shortcut array to its list through page.filteredIndices, which maps each
 * visible position to an index in page.shortcuts. notifyDataSetChanged rebuilds that map from
 * filterType before notifying observers, then puts either the list or a no-data view into the
 * page's container. Each row's more button is tagged with the full-list index, so the menu acts on
 * the right item.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.core.ErrorReporter;

import java.util.ArrayList;

final class ShortcutAdapter extends BaseAdapter {
	
	final ShortcutPage page;

	ShortcutAdapter(ShortcutPage page) {
		this.page = page;
	}

	@Override
	public final int getCount() {
		// filteredIndices stays null until the first rebuild, so the list starts empty.
		return page.filteredIndices == null ? 0 : page.filteredIndices.length;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	/**
	 * One listener pair serves every row. The listeners are attached only when a row is first
	 * inflated and stay with it when the row is recycled.
	 */
	private View.OnTouchListener touchListener = new ShortcutMoreButtonTouchListener(this);
	
	private View.OnClickListener clickListener = new MoreButtonClickListener(this);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		int list_index = 0;
		
		try {
			list_index = page.filteredIndices[position];
		} catch (Error e) {
			ErrorReporter.report();
			// A failed lookup returns the recycled view unchanged, which may be null.
			return convertView;
		} catch (Exception e) {
			ErrorReporter.report();
			return convertView;
		}

		View view = convertView;

		try {

			// This per-row setup never changes, so recycled rows skip it.
			if (convertView == null) {
				view = View.inflate(page.service, R.layout.items_list_double_line, null);
				TextView tv = (TextView) view.findViewById(R.id.items_detail);
				tv.setLines(1);
				ImageView im = (ImageView) view.findViewById(R.id.items_list_more_button);
				im.setColorFilter(0xfff7b52c);
				im.setVisibility(View.VISIBLE);
				im.setOnTouchListener(touchListener);
				im.setOnClickListener(clickListener);
				im.setImageResource(R.drawable.ic_action_more_bar);
			}

			TextView title = (TextView) view.findViewById(R.id.items_name);
			TextView description = (TextView) view.findViewById(R.id.items_detail);
			View moreButton = view.findViewById(R.id.items_list_more_button);
			ImageView shortcutType = (ImageView) view.findViewById(R.id.items_icon);

			// The more button carries the index into the full shortcut list
			moreButton.setTag(list_index);
			
			title.setText(page.shortcuts[list_index].title);
			description.setText(page.shortcuts[list_index].description);
			shortcutType.setImageResource (WS.getTypeIconRes(page.shortcuts[list_index].type));

		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return view;
	}
	
	@Override
	public final void notifyDataSetChanged () {

		try {

			// Example: types [3, 5, 3] with filterType 3 give filteredIndices [0, 2], so list
			// position 1 shows shortcuts[2]. With -1 they give [0, 1, 2].
			if (page.filterType == -1) {
				page.filteredIndices = new Integer[page.shortcuts.length];
				for (int index = 0; index < page.shortcuts.length; index++)
					page.filteredIndices[index] = index;
			} else {
				ArrayList<Integer> al = new ArrayList<Integer>();
				for (int index = 0; index < page.shortcuts.length; index++)
					if (page.shortcuts[index].type == page.filterType)
						al.add(index);

				page.filteredIndices = al.toArray(new Integer[0]);
			}

			// The map is rebuilt before notifying, so the list's next getCount and getView calls
			// see the new indices.
			super.notifyDataSetChanged();

			if (page.shortcuts != null) {

				if (getCount() == 0) {
					// The no-data view is inflated once and then reused.
					if (noDataView == null)
						noDataView = View.inflate(page.service, R.layout.nodata_layout, null);
					// Clearing first detaches whichever view is shown, because a view can have
					// only one parent at a time.
					page.listContainer.removeAllViews();
					page.listContainer.addView(noDataView);
				} else {
					page.listContainer.removeAllViews();
					page.listContainer.addView(page.listView);
				}
				
			}

		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	/**
	 * Created lazily, and null until the list is empty for the first time.
	 */
	View noDataView = null;


}
