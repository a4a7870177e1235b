/*
 * Builds one section of the help screen as a swipeable pager with a dotted progress bar. The
 * constructor uses the section code and the resolved locale to choose a list of pages, each a list
 * of asset image names, plus one title per page. It exposes them to HelpPagerAdapter through
 * package-private fields. HelpPageChangeListener and ShowFirstPageTask start a BitmapPreloadThread
 * for the visible page and store it in slideshow. ScaleClickListener reads pager, slideshow and
 * pageImages to open the current image. Each step is guarded, so failures are reported instead of
 * thrown.
 */
package com.sun.mrfloat.compoments;

import android.content.res.AssetManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.LocaleResolver;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.DottedProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This pager view is used to show images in a swipe way
 */
public final class HelpPagerView
        extends FrameLayout {
    /**
     * The hosting WS, used as the Context for inflating and creating views and for reaching
     * assets.
     */
    WS host;
    ViewPager pager;
    /**
     * Shows one dot per page. It is sized from pageImages and moved on each page selection.
     */
    DottedProgressBar progressBar;

    /**
     * The outer index is the page and the inner index is the image that page's slideshow cycles
     * through. ScaleClickListener reads pageImages[page][image] as a path under the asset help
     * folder. The field stays null until the constructor's switch assigns it.
     */
    String[][] pageImages = null;

    /**
     * One title per page, at the same index as pageImages. The entries set here are Integer string
     * resource ids.
     */
    Object[] pageTitles = null;
    /**
     * Pool of every page view the adapter has inflated; a view is reused once it is detached.
     */
    ArrayList pageViews = new ArrayList();
    /**
     * Maps a page position to the view last placed there, so listeners can find that page's
     * ImageSwitcher.
     */
    HashMap viewsByPosition = new HashMap();
    /**
     * Created once and set on the scale button of every pooled page view.
     */
    OnClickListener scaleClickListener = new ScaleClickListener(this);

    /**
     * Built during field initialisation with this view as owner. It reads pageImages and
     * pageTitles only when the pager asks for pages, after the constructor has filled them.
     */
    private PagerAdapter pagerAdapter = new HelpPagerAdapter(this);
    /**
     * The slideshow thread for the current page, replaced on each page selection and null until
     * the first one starts.
     */
    BitmapPreloadThread slideshow = null;


    public HelpPagerView(WS host, int sectionCode) {

        super(host);

        try {
            this.host = host;
            // Fetched once and passed to both the page change listener and the first-page task,
            // which use it to load images.
            AssetManager assets = host.getAssets();

            this.invalidate();
            // The pager is created in code and placed inside the container of the inflated
            // progress bar layout. That layout becomes this view's only child.
            this.pager = new ViewPager(host);
            View view = View.inflate(host, R.layout.dotted_progress_bar_layout, null);

            FrameLayout container = (FrameLayout) view.findViewById(R.id.dotted_progress_bar_layout_container);
            container.addView(this.pager);
            this.progressBar = (DottedProgressBar) view.findViewById(R.id.dotted_progress_bar_layout_dotted_progress_bar);

            this.addView(view);

            try {
                // Resolved from this view's resources. The cases below handle ids 100, 101 and
                // 102, which pick file names ending in _en, _zh_tw and _zh_cn. Any other id leaves
                // pageImages unassigned while the title list is still set.
                int localeId = LocaleResolver.resolve(this.getResources());

                // Codes that share a label (101 and 103, 121 to 123) get the same pages. Each case
                // sets pageImages and pageTitles with the same count, which the adapter relies on
                // because it indexes titles by positions counted from pageImages.
                switch (sectionCode) {
                    case 31:
                        switch (localeId) {
                            case 100:
                                // Five pages. The first and last show the same single image, and
                                // pages three and four each alternate two images.
                                this.pageImages = new String[][]{
                                        {"floating.jpg"},
                                        {"main_gesture.jpg"},
                                        {"main_list_en.jpg", "main_gesture_two_fingers.jpg"},
                                        {"main_list_en.jpg", "main_minimize_icon.jpg"},
                                        {"floating.jpg"}
                                };
                                break;
                            // Same page layout as the English case, with _zh_tw list images.
                            case 101:
                                this.pageImages = new String[][]{
                                        {"floating.jpg"},
                                        {"main_gesture.jpg"},
                                        {"main_list_zh_tw.jpg", "main_gesture_two_fingers.jpg"},
                                        {"main_list_zh_tw.jpg", "main_minimize_icon.jpg"},
                                        {"floating.jpg"}
                                };
                                break;
                            // Same page layout again, with _zh_cn list images.
                            case 102:
                                this.pageImages = new String[][]{
                                        {"floating.jpg"},
                                        {"main_gesture.jpg"},
                                        {"main_list_zh_cn.jpg", "main_gesture_two_fingers.jpg"},
                                        {"main_list_zh_cn.jpg", "main_minimize_icon.jpg"},
                                        {"floating.jpg"}
                                };
                                break;
                        }
                        // Five titles, one per page above, assigned whatever the locale.
                        this.pageTitles = new Object[]{
                                R.string.help_message_main_1,
                                R.string.help_message_main_2,
                                R.string.help_message_main_3,
                                R.string.help_message_main_4,
                                R.string.help_message_main_5
                        };
                        break;
                    case 103:
                    case 101:
                        switch (localeId) {
                            case 100:
                                // Six pages. Page two cycles three images, page four two, and the
                                // last repeats the first page's image.
                                this.pageImages = new String[][]{
                                        {"filebrowser_homepage_en.jpg"},
                                        {"filebrowser_sort_and_view_en.jpg",
                                                "filebrowser_sort_by_en.jpg",
                                                "filebrowser_view_as_en.jpg"},
                                        {"filebrowser_select_en.jpg"},
                                        {"filebrowser_copy_en.jpg", "filebrowser_paste_en.jpg"},
                                        {"filebrowser_detailbtn_en.jpg",
                                                "filedetail_add_to_shortcut_en.jpg"},
                                        {"filebrowser_homepage_en.jpg"}
                                };
                                break;
                            case 101:
                                // Same six pages as the English case, with _zh_tw names
                                // throughout.
                                this.pageImages = new String[][]{
                                        {"filebrowser_homepage_zh_tw.jpg"},
                                        {"filebrowser_sort_and_view_zh_tw.jpg",
                                                "filebrowser_sort_by_zh_tw.jpg",
                                                "filebrowser_view_as_zh_tw.jpg"},
                                        {"filebrowser_select_zh_tw.jpg"},
                                        {"filebrowser_copy_zh_tw.jpg", "filebrowser_paste_zh_tw.jpg"},
                                        {"filebrowser_detailbtn_zh_tw.jpg",
                                                "filedetail_add_to_shortcut_zh_tw.jpg"},
                                        {"filebrowser_homepage_zh_tw.jpg"}
                                };
                                break;
                            case 102:
                                this.pageImages = new String[][]{
                                        {"filebrowser_homepage_zh_cn.jpg"},
                                        {"filebrowser_sort_and_view_zh_cn.jpg",
                                                "filebrowser_sort_by_zh_cn.jpg",
                                                "filebrowser_view_as_zh_cn.jpg"},
                                        {"filebrowser_select_zh_cn.jpg"},
                                        {"filebrowser_copy_zh_cn.jpg", "filebrowser_paste_zh_cn.jpg"},
                                        {"filebrowser_detailbtn_zh_cn.jpg",
                                                "filedetail_add_to_shortcut_zh_cn.jpg"},
                                        {"filebrowser_homepage_zh_cn.jpg"}
                                };
                                break;
                        }
                        // Six titles to match the six pages.
                        this.pageTitles = new Object[]{
                                R.string.help_message_filebrowser_1,
                                R.string.help_message_filebrowser_2,
                                R.string.help_message_filebrowser_3,
                                R.string.help_message_filebrowser_4,
                                R.string.help_message_filebrowser_5,
                                R.string.help_message_filebrowser_6,
                        };
                        break;
                    case 121:
                    case 122:
                    case 123:
                        switch (localeId) {
                            case 100:
                                // Five pages of one image each, with the last page repeating the
                                // first.
                                this.pageImages = new String[][]{
                                        {"paint_homepage_en.jpg"},
                                        {"paint_stroke_width_en.jpg"},
                                        {"paint_move_en.jpg"},
                                        {"paint_background_en.jpg"},
                                        {"paint_homepage_en.jpg"}
                                };
                                break;
                            case 101:
                                this.pageImages = new String[][]{
                                        {"paint_homepage_zh_tw.jpg"},
                                        {"paint_stroke_width_zh_tw.jpg"},
                                        {"paint_move_zh_tw.jpg"},
                                        {"paint_background_zh_tw.jpg"},
                                        {"paint_homepage_zh_tw.jpg"}
                                };
                                break;
                            case 102:
                                this.pageImages = new String[][]{
                                        {"paint_homepage_zh_cn.jpg"},
                                        {"paint_stroke_width_zh_cn.jpg"},
                                        {"paint_move_zh_cn.jpg"},
                                        {"paint_background_zh_cn.jpg"},
                                        {"paint_homepage_zh_cn.jpg"}
                                };
                                break;
                        }
                        this.pageTitles = new Object[]{
                                R.string.help_message_painting_1,
                                R.string.help_message_painting_2,
                                R.string.help_message_painting_3,
                                R.string.help_message_painting_4,
                                R.string.help_message_painting_5
                        };
                        break;
                    case 131:
                        switch (localeId) {
                            case 100:
                                // Four pages. Page two pairs an image also used by the file
                                // browser section with one also used by the web browser section.
                                this.pageImages = new String[][]{
                                        {"shortcut_homepage_en.jpg"},
                                        {"filedetail_add_to_shortcut_en.jpg",
                                                "webbrowser_more_list_en.jpg"},
                                        {"shortcut_category_en.jpg"},
                                        {"shortcut_homepage_en.jpg"}
                                };
                                break;
                            case 101:
                                this.pageImages = new String[][]{
                                        {"shortcut_homepage_zh_tw.jpg"},
                                        {"filedetail_add_to_shortcut_zh_tw.jpg",
                                                "webbrowser_more_list_zh_tw.jpg"},
                                        {"shortcut_category_zh_tw.jpg"},
                                        {"shortcut_homepage_zh_tw.jpg"}
                                };
                                break;
                            case 102:
                                this.pageImages = new String[][]{
                                        {"shortcut_homepage_zh_cn.jpg"},
                                        {"filedetail_add_to_shortcut_zh_cn.jpg",
                                                "webbrowser_more_list_zh_cn.jpg"},
                                        {"shortcut_category_zh_cn.jpg"},
                                        {"shortcut_homepage_zh_cn.jpg"}
                                };
                                break;
                        }
                        // Four titles for the four pages.
                        this.pageTitles = new Object[]{
                                R.string.help_message_shortcut_1,
                                R.string.help_message_shortcut_2,
                                R.string.help_message_shortcut_3,
                                R.string.help_message_shortcut_4
                        };
                        break;
                    case 51:
                        switch (localeId) {
                            case 100:
                                // Four pages. The second image of page two has no locale suffix,
                                // so it is the same in all three locales.
                                this.pageImages = new String[][]{
                                        {"webbrowser_homepage_en.jpg"},
                                        {"webbrowser_toolbar_autohide_2_en.jpg",
                                                "webbrowser_toolbar_autohide.jpg"},
                                        {"webbrowser_more_en.jpg", "webbrowser_more_list_en.jpg"},
                                        {"webbrowser_homepage_en.jpg"}
                                };
                                break;
                            case 101:
                                this.pageImages = new String[][]{
                                        {"webbrowser_homepage_zh_tw.jpg"},
                                        {"webbrowser_toolbar_autohide_2_zh_tw.jpg",
                                                "webbrowser_toolbar_autohide.jpg"},
                                        {"webbrowser_more_zh_tw.jpg", "webbrowser_more_list_zh_tw.jpg"},
                                        {"webbrowser_homepage_zh_tw.jpg"}
                                };
                                break;
                            case 102:
                                this.pageImages = new String[][]{
                                        {"webbrowser_homepage_zh_cn.jpg"},
                                        {"webbrowser_toolbar_autohide_2_zh_cn.jpg",
                                                "webbrowser_toolbar_autohide.jpg"},
                                        {"webbrowser_more_zh_cn.jpg", "webbrowser_more_list_zh_cn.jpg"},
                                        {"webbrowser_homepage_zh_cn.jpg"}
                                };
                                break;
                        }
                        this.pageTitles = new Object[]{
                                R.string.help_message_webbrowser_1,
                                R.string.help_message_webbrowser_2,
                                R.string.help_message_webbrowser_3,
                                R.string.help_message_webbrowser_4
                        };
                        break;
                    // No help tab produces 148. The five tab codes are the cases handled above.
                    case 148:
                        switch (localeId) {
                            case 100:
                                // Six pages, where pages four and five each alternate two images.
                                this.pageImages = new String[][]{
                                        {"upgrade_homepage_en.jpg"},
                                        {"upgrade_apply_online_en.jpg"},
                                        {"upgrade_code_generated_en.jpg"},
                                        {"upgrade_i_have_code_en.jpg", "upgrade_i_have_code_enter_en.jpg"},
                                        {"upgrade_code_updated_en.jpg",
                                                "upgrade_code_updated_received_en.jpg"},
                                        {"upgrade_homepage_en.jpg"}
                                };
                                break;
                            case 101:
                                this.pageImages = new String[][]{
                                        {"upgrade_homepage_zh_tw.jpg"},
                                        {"upgrade_apply_online_zh_tw.jpg"},
                                        {"upgrade_code_generated_zh_tw.jpg"},
                                        {"upgrade_i_have_code_zh_tw.jpg",
                                                "upgrade_i_have_code_enter_zh_tw.jpg"},
                                        {"upgrade_code_updated_zh_tw.jpg",
                                                "upgrade_code_updated_received_zh_tw.jpg"},
                                        {"upgrade_homepage_zh_tw.jpg"}
                                };
                                break;
                            case 102:
                                this.pageImages = new String[][]{
                                        {"upgrade_homepage_zh_cn.jpg"},
                                        {"upgrade_apply_online_zh_cn.jpg"},
                                        {"upgrade_code_generated_zh_cn.jpg"},
                                        {"upgrade_i_have_code_zh_cn.jpg",
                                                "upgrade_i_have_code_enter_zh_cn.jpg"},
                                        {"upgrade_code_updated_zh_cn.jpg",
                                                "upgrade_code_updated_received_zh_cn.jpg"},
                                        {"upgrade_homepage_zh_cn.jpg"}
                                };
                                break;
                        }
                        // Six titles for the six pages.
                        this.pageTitles = new Object[]{
                                R.string.help_message_upgrading_1,
                                R.string.help_message_upgrading_2,
                                R.string.help_message_upgrading_3,
                                R.string.help_message_upgrading_4,
                                R.string.help_message_upgrading_5,
                                R.string.help_message_upgrading_6
                        };
                        break;
                    // Gives one page with one image entry and one title, which keeps the two
                    // counts equal.
                    default:  // default to return one tips string
                        this.pageImages = new String[][]{
                                {""}
                        };
                        this.pageTitles = new Object[]{
                                R.string.help_message_not_provided
                        };
                }
            } catch (Error | Exception e) {
                // A failure while choosing content is reported here, so the setup below still
                // runs.
                ErrorReporter.report();
            }
            // This needs pageImages to be assigned. If it is still null, the call throws and the
            // outer handler reports it, leaving the pager without a listener, adapter or
            // first-page task.
            this.progressBar.setPageCount(this.pageImages.length);
            this.pager.setOnPageChangeListener(new HelpPageChangeListener(this, assets));
            // Once the adapter is set, the pager starts requesting page views from
            // HelpPagerAdapter.
            this.pager.setAdapter(this.pagerAdapter);

            // ViewPager does not call onPageSelected for the page shown at start, so the first
            // slideshow is started separately. Posting defers it to a later pass of the UI thread,
            // when it expects the page 0 view to be recorded in viewsByPosition.
            this.post(new ShowFirstPageTask(this, assets)); // start slide show
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }
}
