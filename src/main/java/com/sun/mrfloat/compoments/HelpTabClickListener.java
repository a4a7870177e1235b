/*
 * Turns a click on one of HelpComponent's five tab buttons into a section code and shows that
 * section.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

/**
 * handle click on help section tabs
 */
final class HelpTabClickListener
        implements View.OnClickListener {
    final HelpComponent owner;

    HelpTabClickListener(HelpComponent owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        try {
            // Starts at 31, so a view carrying none of the five ids shows the same section as the
            // first tab.
            int section = 31;
            switch (v.getId()) {
                case R.id.help_layout_basic:
                    section = 31;
                    break;
                case R.id.help_layout_filemanager:
                    section = 101;
                    break;
                case R.id.help_layout_painting:
                    section = 121;
                    break;
                case R.id.help_layout_shortcut:
                    section = 131;
                    break;
                case R.id.help_layout_webbrowser:
                    section = 51;
                    break;
            }
            // For a section already cached, showSection builds nothing new; it swaps the view in
            // and moves the tab highlight.
            this.owner.showSection(section);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }
}
