/*
 * Supplies the FileBrowserPanel's pages to a ViewPager: the folder list at position 0, the file
 * list at 1 and, when the page has a header view, the header at 2. The page's own views serve as
 * page keys. Every page is reported as changed, so each data refresh rebuilds them.
 */
package com.sun.mrfloat.compoments;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class MainPagerAdapter extends PagerAdapter {

    final FileBrowserPanel page;

    MainPagerAdapter(FileBrowserPanel page) {
        this.page = page;
    }

    @Override
    public final int getCount() {
        // The header page exists only when hasHeaderView is true, which limits positions to 0 to
        // 2.
        return page.hasHeaderView() ? 3 : 2;
    }

    @Override
    public final synchronized Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        try {
            switch (position) {
                case 0:
                    // The folder list gives way to an empty view only when an adapter exists and
                    // holds zero items; with no adapter yet, the folder layout is shown.
                    if (page.folderAdapter == null || page.folderAdapter.getCount() != 0)
                        view = page.folderLayout;
                    else {
                        if (page.emptyView == null)
                            page.emptyView = View.inflate(page.service, R.layout.nodata_layout, null);
                        view = page.emptyView;
                    }
                    break;
                case 1:
                    view = page.fileLayout;
                    break;
                case 2:
                    view = page.headerView;
                    break;
            }
            container.addView(view);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        try {
            ((ViewPager) container).removeView((View) object);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-create every page on
        // notifyDataSetChanged, so the empty-view choice for position 0 is made again.
        return POSITION_NONE;
    }
}
