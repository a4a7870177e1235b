/*
 * Builds the help screen, with a row of five tab buttons above a container that holds one
 * HelpPagerView per section code. The constructor inflates the layout, shows section 31, and then
 * gives every tab one shared HelpTabClickListener, which turns the clicked tab back into a code
 * and calls showSection. showSection builds each section's pager once, caches it in sectionViews,
 * swaps it into the container and moves the highlight to the matching tab. Errors are passed to
 * ErrorReporter.report and swallowed, so a failed step leaves the screen partly built.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.LinearLayout;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.ImageTextButton;

import java.util.HashMap;

/**
 * This component is used to show help images to the user
 */
public final class HelpComponent
        extends BaseComponent {
    /**
     * Five section codes, the same values HelpTabClickListener assigns to the five tabs.
     */
    final int[] sectionCodes = {
            31,
            131,
            51,
            121,
            101
    };

    /**
     * One listener instance serves all five tabs and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new HelpTabClickListener(this);
    /**
     * Caches one HelpPagerView per section code. Keys are boxed Integers, so a lookup with the int
     * code matches by value.
     */
    HashMap sectionViews = new HashMap();
    View rootView;
    LinearLayout sectionContainer;


    @Override
    public final String getTitle() {
        return "Help";
    }

    @Override
    public final int getType() {
        return 147;
    }

    public HelpComponent(WS host) {
        super(host);
        try {
            // service is the Context used for inflating; the layout is inflated without a parent
            // and then set as this component's content.
            this.rootView = View.inflate(this.service, R.layout.help_layout, null);
            this.setContentView(this.rootView);
            this.sectionContainer = (LinearLayout) this.rootView.findViewById(R.id.help_layout_container);
            // Has to come after rootView and sectionContainer are assigned, since showSection uses
            // both.
            this.showSection(31);

            // set on click listeners for tab buttons
            this.rootView.findViewById(R.id.help_layout_basic).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.help_layout_filemanager)
                    .setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.help_layout_painting).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.help_layout_shortcut).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.help_layout_webbrowser)
                    .setOnClickListener(this.clickListener);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }

    /**
     * Show a specific section
     *
     * @param sectionCode The section code
     */
    public final void showSection(final int sectionCode) {
        try {
            View section;
            // A cached view is reused with its pager position kept, so switching back to a section
            // does not rebuild it.
            if (this.sectionViews.containsKey(sectionCode)) {
                section = (View) this.sectionViews.get(sectionCode);
            } else {
                // create the section view
                section = new HelpPagerView(this.service, sectionCode);
                this.sectionViews.put(sectionCode, section);
            }
            // remove old content
            if (this.sectionContainer.getChildCount() > 1) {
                this.sectionContainer.removeViewAt(1);
            }
            this.sectionContainer.addView(section);

            // update tab status
            ((ImageTextButton) this.rootView.findViewById(R.id.help_layout_basic)).deselect();
            ((ImageTextButton) this.rootView.findViewById(R.id.help_layout_filemanager)).deselect();
            ((ImageTextButton) this.rootView.findViewById(R.id.help_layout_painting)).deselect();
            ((ImageTextButton) this.rootView.findViewById(R.id.help_layout_shortcut)).deselect();
            ((ImageTextButton) this.rootView.findViewById(R.id.help_layout_webbrowser)).deselect();

            // The highlight icon is the one WS returns for 147, the same value getType reports.
            int iconId = WS.getTypeIconRes(147);
            // Codes 103, 122 and 123 share the tabs of 101 and 121. A code not listed here leaves
            // all five tabs deselected.
            switch (sectionCode) {
                case 31:
                    ((ImageTextButton) this.rootView.findViewById(R.id.help_layout_basic))
                            .select(iconId);
                    break;
                case 51:
                    ((ImageTextButton) this.rootView.findViewById(R.id.help_layout_webbrowser))
                            .select(iconId);
                    break;
                case 101:
                case 103:
                    ((ImageTextButton) this.rootView.findViewById(R.id.help_layout_filemanager))
                            .select(iconId);
                    break;
                case 121:
                case 122:
                case 123:
                    ((ImageTextButton) this.rootView.findViewById(R.id.help_layout_painting))
                            .select(iconId);
                    break;
                case 131:
                    ((ImageTextButton) this.rootView.findViewById(R.id.help_layout_shortcut))
                            .select(iconId);
                    break;
            }
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }


    @Override
    public final void onHide() {
    }


    @Override
    public final void onShow() {
    }

}
