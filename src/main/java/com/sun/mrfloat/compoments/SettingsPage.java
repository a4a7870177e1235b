/*
 * Hosts the settings screen as a single-instance component on WS. The screen is an expandable list
 * whose six groups are the basic, file browser, web browser, text, painting and about sections.
 * getInstance creates the page once, and onDestroy clears it so the next call builds a fresh one.
 * SettingsListAdapter asks getPage for each section, which creates the section objects lazily and
 * caches them. showGroup collapses every group and then opens the one that matches a type code.
 */
package com.sun.mrfloat.compoments;

import android.graphics.Color;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.SettingsStore;
import com.sun.mrfloat.trial.R;

public final class SettingsPage extends BaseComponent {

    private ExpandableListView listView;
    /**
     * Built in the field initializer, before the constructor assigns listView and prefs; it holds
     * only this reference until the list asks for rows.
     */
    private ExpandableListAdapter adapter = new SettingsListAdapter(this);

    /**
     * The order fixes the group positions used by getPage, showGroup and the adapter: position 0
     * is basic and position 5 is about.
     */
    static final int[] groupTitles = new int[]{
            R.string.Settings_title_basic,
            R.string.Settings_title_filebrowser,
            R.string.Settings_title_webbrowser,
            R.string.Settings_title_text,
            R.string.Settings_title_painting,
            R.string.Settings_title_about};

    private SettingsSubPage basicPage;
    private SettingsSubPage filePage;
    private SettingsSubPage webPage;
    private SettingsSubPage textPage;
    private SettingsSubPage paintingPage;
    private SettingsSubPage aboutPage;

    /**
     * Assigned last in the constructor from the WS settings; the sections read it through the page
     * when they bind.
     */
    SettingsStore prefs;

    /**
     * Cleared in onDestroy.
     */
    private static SettingsPage instance;

    /**
     * Not synchronized. The context is used only on the first call; later calls return the
     * existing page, whatever WS is passed.
     */
    public static SettingsPage getInstance(WS context) {
        if (instance == null) {
            instance = new SettingsPage(context);
        }
        return instance;
    }

    private SettingsPage(WS context) {
        super(context);
        try {
            listView = new ExpandableListView(context);
            // A transparent cache color hint keeps the list from painting an opaque color behind rows
            // while scrolling, so the background resource shows through.
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setSelector(R.drawable.icon_background);
            listView.setAdapter(adapter);

            setContentView(listView);
            listView.setBackgroundResource(R.color.TOOLBAR_BACKGROUND_COLOR);
            // If an earlier step throws, prefs stays null, and sections that read it fail inside
            // their own catches.
            prefs = context.getSettings();
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
    }

    @Override
    public final String getTitle() {
        return "Settings";
    }

    private void expandGroup(int groupPosition) {
        try {
            listView.expandGroup(groupPosition, true);
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
    }

    /**
     * Codes 142 to 146 open groups 0 to 4. The about group has no code, and any other value leaves
     * every group collapsed. Example: 144 collapses all six groups and then opens the web browser
     * group.
     */
    public final void showGroup(int type) {
        try {
            // Collapsing first means that at most one group is open afterwards.
            for (int i = 0; i < groupTitles.length; i++) {
                try {
                    listView.collapseGroup(i);
                } catch (Error e) {
                    ErrorReporter.report();
                } catch (Exception e) {
                    ErrorReporter.report();
                }
            }
        } catch (Error e) {
            ErrorReporter.report();
        } catch (Exception e) {
            ErrorReporter.report();
        }
        switch (type) {
            case 142: {
                try {
                    expandGroup(0);
                } catch (Error e) {
                    ErrorReporter.report();
                } catch (Exception e) {
                    ErrorReporter.report();
                }
                break;
            }
            case 143: {
                try {
                    expandGroup(1);
                } catch (Error e) {
                    ErrorReporter.report();
                } catch (Exception e) {
                    ErrorReporter.report();
                }
                break;
            }
            case 144: {
                try {
                    expandGroup(2);
                } catch (Error e) {
                    ErrorReporter.report();
                } catch (Exception e) {
                    ErrorReporter.report();
                }
                break;
            }
            case 145: {
                try {
                    expandGroup(3);
                } catch (Error e) {
                    ErrorReporter.report();
                } catch (Exception e) {
                    ErrorReporter.report();
                }
                break;
            }
            case 146: {
                try {
                    expandGroup(4);
                } catch (Error e) {
                    ErrorReporter.report();
                } catch (Exception e) {
                    ErrorReporter.report();
                }
                break;
            }
        }
    }

    @Override
    public final int getType() {
        // Type code for this component; the codes that showGroup maps to groups run from 142 to
        // 146.
        return 141;
    }

    /**
     * Creates each section on first request and returns the cached one afterwards. Returns null
     * for a position outside 0 to 5, or when the section's constructor fails; in that case the next
     * call tries again.
     */
    public final SettingsSubPage getPage(int groupPosition) {
        SettingsSubPage ret = null;
        switch (groupPosition) {
            case 0: {
                try {
                    if (basicPage == null) {
                        // Each section gets this page, so it can reach the service and prefs.
                        basicPage = new BasicPage(this);
                    }
                    ret = basicPage;
                } catch (Error e) {
                    ErrorReporter.report();
                } catch (Exception e) {
                    ErrorReporter.report();
                }
                break;
            }
            case 1: {
                try {
                    if (filePage == null) {
                        filePage = new FileBrowserSettingsView(this);
                    }
                    ret = filePage;
                } catch (Error e) {
                    ErrorReporter.report();
                } catch (Exception e) {
                    ErrorReporter.report();
                }
                break;
            }

            case 2: {
                try {
                    if (webPage == null) {
                        webPage = new WebBrowserSettingsPage(this);
                    }
                    ret = webPage;
                } catch (Error e) {
                    ErrorReporter.report();
                } catch (Exception e) {
                    ErrorReporter.report();
                }
                break;
            }

            case 3: {
                try {
                    if (textPage == null) {
                        textPage = new TextSettingsPage(this);
                    }
                    ret = textPage;
                } catch (Error e) {
                    ErrorReporter.report();
                } catch (Exception e) {
                    ErrorReporter.report();
                }
                break;
            }

            case 4: {
                try {
                    if (paintingPage == null) {
                        paintingPage = new PaintingSettingsPage(this);
                    }
                    ret = paintingPage;
                } catch (Error e) {
                    ErrorReporter.report();
                } catch (Exception e) {
                    ErrorReporter.report();
                }
                break;
            }

            case 5: {
                try {
                    if (aboutPage == null) {
                        aboutPage = new AboutPage(this);
                    }
                    ret = aboutPage;
                } catch (Error e) {
                    ErrorReporter.report();
                } catch (Exception e) {
                    ErrorReporter.report();
                }
                break;
            }
        }
        return ret;
    }

    @Override
    public final void onShow() {

    }

    @Override
    public final void onDestroy() {
        // Only the static reference is cleared. The next getInstance builds a new page whose
        // section caches start empty.
        instance = null;
    }
}
