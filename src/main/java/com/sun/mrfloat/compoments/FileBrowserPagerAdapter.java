/*
 * Supplies the browser's two-page ViewPager from views the FileBrowser owns, adding and removing
 * them as the pager asks. The only view it creates itself is the placeholder.
 */
package com.sun.mrfloat.compoments;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

/**
 * Two fixed pages. Page 0 shows parentGridView, and page 1 shows gridView, or a placeholder when the
 * grid adapter is empty.
 */
final class FileBrowserPagerAdapter extends PagerAdapter {
	final FileBrowser browser;

	FileBrowserPagerAdapter(FileBrowser owner) {
		browser = owner;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		try {
			((ViewPager) container).removeView((View) object);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public final void finishUpdate(View container) {
	}

	@Override
	public final int getCount() {
		return 2;
	}

	@Override
	public final int getItemPosition(Object object) {
		// POSITION_NONE makes every notifyDataSetChanged drop and reinstantiate both pages. This
		// is how page 1 switches between the grid and the placeholder after a new listing.
		return POSITION_NONE;
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		View adding = null;
		try {
			switch (position) {
			case 0:
				adding = browser.parentGridView;
				break;
			case 1:
				// A null adapter does not count as empty, so the grid is shown. The placeholder is
				// inflated once and then reused.
				if (browser.gridAdapter != null &&
						browser.gridAdapter.getCount() == 0) {
					if (browser.placeholderView == null)
						browser.placeholderView = View.inflate(
								browser.service,
								R.layout.nodata_layout, null);
					adding = browser.placeholderView;
				} else {
					adding = browser.gridView;
				}
				break;
			}
			((ViewPager) container).addView(adding);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		return adding;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public final void restoreState(Parcelable savedState, ClassLoader classLoader) {
	}

	@Override
	public final Parcelable saveState() {
		return null;
	}

	@Override
	public final void startUpdate(View container) {
	}
}
