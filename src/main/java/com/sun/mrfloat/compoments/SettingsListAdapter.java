/*
 * Feeds the settings expandable list, with one group per title in SettingsPage.groupTitles and a
 * single child per group holding the full view of that section. Group rows use the platform's
 * simple expandable item layout and show the title string. Child views come from
 * SettingsPage.getPage(group).createView(). The adapter keeps no observers and reports ids as not
 * stable.
 */
package com.sun.mrfloat.compoments;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.sun.mrfloat.core.ErrorReporter;

final class SettingsListAdapter implements ExpandableListAdapter {

    final SettingsPage page;

    SettingsListAdapter(SettingsPage settingsPage) {
        page = settingsPage;
    }

    @Override
    public final void registerDataSetObserver(final DataSetObserver observer) {
        // ignored.
    }

    @Override
    public final void unregisterDataSetObserver(final DataSetObserver observer) {
        // ignored.
    }

    @Override
    public final int getGroupCount() {
        return SettingsPage.groupTitles.length;
    }

    @Override
    public final int getChildrenCount(final int groupPosition) {
        // Each section is a single child that holds the whole settings form for its group.
        return 1;
    }

    @Override
    public final Object getGroup(final int groupPosition) {
        // No model objects are handed out; rows are built directly from the titles and the section
        // pages.
        return null;
    }

    @Override
    public final Object getChild(final int groupPosition, final int childPosition) {
        return null;
    }

    @Override
    public final long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public final long getChildId(final int groupPosition, final int childPosition) {
        return 0;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded,
                                   final View view, final ViewGroup parent) {
        // A given convertView is reused, and only a null one is inflated. If inflating fails, null
        // is returned.
        View v = view;
        try {
            if (v == null) {
                try {
                    v = View.inflate(page.service, android.R.layout.simple_expandable_list_item_1, null);
                } catch (Error e) {
                    ErrorReporter.report();
                    return v;
                } catch (Exception e) {
                    ErrorReporter.report();
                    return v;
                }
            }
            String title = "";
            // A title that fails to load leaves an empty string instead of skipping the row.
            try {
                title = page.service.getString(SettingsPage.groupTitles[groupPosition]);
            } catch (Exception e) {
            }
            TextView tvTitle = (TextView) v.findViewById(android.R.id.text1);
            tvTitle.setText(title);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
        return v;
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition,
                                   final boolean isLastChild, View view, final ViewGroup parent) {

        View v;
        try {
            // convertView is not used, so the page is asked for its view on every call. getPage
            // returns null for a position it does not know, and the call then fails here; any
            // failure yields an empty View, so the list still gets a row.
            v = page.getPage(groupPosition).createView();
        } catch (Error e) {
            ErrorReporter.report();
            v = new View(page.service);
        } catch (Exception e) {
            ErrorReporter.report();
            v = new View(page.service);
        }
        return v;
    }

    @Override
    public final boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final void onGroupExpanded(final int groupPosition) {
        // ignored.
    }

    @Override
    public final void onGroupCollapsed(final int groupPosition) {

    }

    @Override
    public final long getCombinedChildId(final long groupId, final long childId) {

        return 0l;
    }

    @Override
    public final long getCombinedGroupId(final long groupId) {

        return 0l;
    }
}
