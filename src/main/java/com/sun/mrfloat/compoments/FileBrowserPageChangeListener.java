/*
 * Pager listener of FileBrowserPanel that acts only on page selection, keeping pageIndicator in
 * step with pager and using fileIndexes, set when a folder is opened, to decide whether the file
 * page may be shown.
 */
package com.sun.mrfloat.compoments;

import android.support.v4.view.ViewPager;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Without file indexes, any page change snaps the pager and indicator back to page 0. Otherwise
 * the indicator follows the page.
 */
final class FileBrowserPageChangeListener implements ViewPager.OnPageChangeListener {

	final FileBrowserPanel host;

	FileBrowserPageChangeListener(FileBrowserPanel fileBrowserPanel) {
		host = fileBrowserPanel;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public final void onPageSelected(int position) {
		try {
			if (host.fileIndexes == null) {
				// Moving back to 0 fires onPageSelected again with position 0, which takes this
				// branch once more and then settles.
				host.pager.setCurrentItem(0, true);
				host.pageIndicator.setCurrentPage(0);
			} else {
				host.pageIndicator.setCurrentPage(position);
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
