/*
 * Supplies the QR panel's three fixed pages, which are the panel's own long-lived views rather
 * than new ones. Page 0 is the text input, page 1 the code and page 2 the share buttons.
 */
package com.sun.mrfloat.compoments;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sun.mrfloat.core.ErrorReporter;

final class SharePagerAdapter extends PagerAdapter {
	final QrCodePanel panel;

	SharePagerAdapter(QrCodePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		try {
    		((ViewPager) container).removeView((View) object);
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
	}

	@Override
	public final int getCount() {
		return 3;
	}

	@Override
	public final int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page whenever the data set is reported as
		// changed.
		return POSITION_NONE;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so identity is the test.
		return view == object;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public final synchronized Object instantiateItem(ViewGroup container,
			int position) {
		View v = null;
		try {
    		switch (position) {
    		case 0:
    			v = this.panel.inputView;
    			break;
    		case 1:
    			v = this.panel.qrCodeView;
    			break;
    		case 2:
    			v = this.panel.shareLayout;
    			break;
    		}
    		container.addView(v);
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
		return v;
	}
}
