/*
 * List adapter that builds one row per label, each with a name text and an icon, inflated from the
 * double-line item layout in the service's themed context. The labels array sets the row count,
 * and icons is read at the same position, so icons must be at least as long as labels.
 */
package com.sun.mrfloat;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

final class ItemsListAdapter extends BaseAdapter {
    ItemsListAdapter(WS service, String[] labels, Object[] icons) {
        this.service = service;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public final int getCount() {
        return this.labels.length;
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
     * Reuses the recycled row when one is given; otherwise it inflates a new row. If inflation
     * fails, the error is reported and null is returned.
     */
    @Override
    public final View getView(int position, View reusableView, ViewGroup parent) {
        View currentView = reusableView;
        if (currentView == null) {
            try {
                currentView = View.inflate(this.service.getThemedContext(),
                        R.layout.items_list_double_line, null);
            } catch (Error | Exception e) {
                ErrorReporter.report();
                return currentView;
            }
        }
        try {
            ((TextView) currentView.findViewById(R.id.items_name))
                    .setText(this.labels[position]);
            // An icon entry is either a Drawable or an Integer resource id. Any other type fails
            // the cast and is reported, leaving the row with only its label set.
            if (this.icons[position] instanceof Drawable)
                ((ImageView) currentView.findViewById(R.id.items_icon))
                        .setImageDrawable((Drawable) this.icons[position]);
            else
                ((ImageView) currentView.findViewById(R.id.items_icon))
                        .setImageResource((Integer) this.icons[position]);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
        return currentView;
    }

    final Object[] icons;
    final String[] labels;
    final WS service;
}
