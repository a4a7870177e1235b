/*
 * Feeds a ViewPager exactly two pages, the owner CalculatorView's firstPage and secondPage, which
 * the owner builds and this adapter only attaches and detaches. instantiateItem adds the chosen
 * page to the container and returns the view itself as the page key. That lets isViewFromObject
 * match by identity and lets destroyItem cast the key back to a View to remove it.
 */
package com.sun.mrfloat.compoments;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sun.mrfloat.core.ErrorReporter;

final class CardPagerAdapter extends PagerAdapter {

    final CalculatorView owner;

    CardPagerAdapter(CalculatorView owner) {
        this.owner = owner;
    }

    @Override
    public final void destroyItem(ViewGroup container, int index, Object obj) {
        try {
            container.removeView((View) obj);
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final int getItemPosition(Object obj) {
        // POSITION_NONE makes notifyDataSetChanged rebuild both pages.
        return POSITION_NONE;
    }

    @Override
    public final CharSequence getPageTitle(int index) {
        return "";
    }

    @Override
    public final synchronized Object instantiateItem(ViewGroup container,
            int index) {
        View view = null;
        try {
            // Index 0 gets the first page; every other index, in practice 1, gets the second page.
            if (index == 0) {
                view = this.owner.firstPage;
            } else {
                view = this.owner.secondPage;
            }

            container.addView(view);
        } catch (Exception e) {
            ErrorReporter.report();
        } catch (Error e) {
            ErrorReporter.report();
        }

        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
