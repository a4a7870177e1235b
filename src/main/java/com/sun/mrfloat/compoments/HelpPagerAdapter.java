/*
 * Supplies HelpPagerView's pager with page views drawn from a reusable pool. instantiateItem takes
 * a pooled view that has no parent, or inflates and pools a new one. It then sets that position's
 * title, clears the image switcher, attaches the view and records it in viewsByPosition, where the
 * page change listener and the first-page task look for the switcher. destroyItem only detaches a
 * view, which frees it for reuse. The page count follows owner.pageImages.
 */
package com.sun.mrfloat.compoments;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

import java.util.Iterator;

/**
 * Pager Adapter which is used to handle help pager view page exchanging
 */
final class HelpPagerAdapter
        extends PagerAdapter {
    final HelpPagerView owner;
    ViewSwitcher.ViewFactory viewFactory;
    /**
     * Each of these animations is a single instance shared by every switcher this adapter sets up,
     * and each fades over 300 ms.
     */
    AlphaAnimation fadeIn;
    AlphaAnimation fadeOut;

    HelpPagerAdapter(HelpPagerView owner) {
        super();
        this.viewFactory = new ImageViewFactory(this);
        this.fadeIn = new AlphaAnimation(0.0F, 1.0F);
        this.fadeOut = new AlphaAnimation(1.0F, 0.0F);
        this.owner = owner;
        this.fadeIn.setDuration(300L);
        this.fadeOut.setDuration(300L);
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
    public final void finishUpdate(View view) {
    }

    @Override
    public final int getCount() {
        int length = 0;
        try {
            // If pageImages was never set, this access throws, the error is reported and the pager
            // shows no pages.
            length = this.owner.pageImages.length;
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }

        return length;
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        View view = null;

        try {
            Iterator iterator = this.owner.pageViews.iterator();

            while (iterator.hasNext()) {
                View pooled = (View) iterator.next();
                // A view with no parent was removed by destroyItem and can be reused. Attached
                // views are showing other pages.
                if (pooled.getParent() == null) {
                    view = pooled;
                    break;
                }
            }
        } catch (Error | Exception e) {
            ErrorReporter.report();
            // If scanning the pool fails, null is returned and no page is added.
            return view;
        }

        try {
            if (view == null) {
                view = View.inflate(this.owner.host, R.layout.helpcomponent_layout, null);
                view.findViewById(R.id.helpcomponent_layout_scale).setOnClickListener(this.owner.scaleClickListener);
                ImageSwitcher imageSwitcher = (ImageSwitcher) view.findViewById(R.id.helpcomponent_layout_imageview);
                imageSwitcher.setInAnimation(this.fadeIn);
                imageSwitcher.setOutAnimation(this.fadeOut);
                imageSwitcher.setFactory(this.viewFactory);
                this.owner.pageViews.add(view);
            }

            // A title may be a String or an Integer. An Integer goes to setText(int), which treats
            // it as a string resource id. position stays below pageImages.length, so pageTitles
            // needs at least that many entries.
            Object text = this.owner.pageTitles[position];
            if (text instanceof String) {
                ((TextView) view.findViewById(R.id.helpcomponent_layout_textview)).setText((String) text);
            } else {
                ((TextView) view.findViewById(R.id.helpcomponent_layout_textview)).setText((Integer) text);
            }

            ((ImageSwitcher) view.findViewById(R.id.helpcomponent_layout_imageview)).reset();

            ((ViewPager) container).addView(view);
            // Recorded by position. The reset above has already cleared any image a recycled view
            // kept from its last page.
            this.owner.viewsByPosition.put(position, view);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }

        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is the test.
        return view == object;
    }

    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public final Parcelable saveState() {
        // No pager state is saved, and restoreState restores none.
        return null;
    }

    @Override
    public final void startUpdate(View view) {
    }
}
