/*
 * Keeps the path text in step with the two-page pager. Settling on page 0, the parent listing, is
 * treated as a request to move up one folder.
 */
package com.sun.mrfloat.compoments;

import android.support.v4.view.ViewPager;

import com.sun.mrfloat.core.ErrorReporter;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final FileBrowser browser;

	PageChangeListener(FileBrowser browser) {
		this.browser = browser;
	}

	public final void onPageScrollStateChanged(int state) {
		try {
			// This runs once the pager has settled on page 0.
			if (state == ViewPager.SCROLL_STATE_IDLE && browser.viewPager.getCurrentItem() == 0) {
				FileBrowser.goToParent(browser);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public final void onPageScrolled(int position, float pixel, int offsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		try {
			switch (position) {
			case 0:
				// Page 0 lists the parent folder, so its path is shown while that page is
				// selected.
				browser.pathDisplay.setText(browser.currentDir
						.getParent());
				break;
			case 1:
				browser.pathDisplay.setText(browser.currentDir
						.getAbsolutePath());
				break;
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
