/*
 * Keeps the owner's page indicator in step with the pager by passing each newly selected page
 * index to it; scrolling callbacks are ignored.
 */
package com.sun.mrfloat.compoments;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class PagerPageChangeListener implements OnPageChangeListener {

    final CalculatorView owner;

    PagerPageChangeListener(CalculatorView owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int index) {
        this.owner.pageIndicator.setCurrentPage(index);
    }
}
