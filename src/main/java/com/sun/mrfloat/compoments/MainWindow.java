/*
 * Builds and lays out the main window's grid of items: a General section, an optional Plugins
 * section, a Widgets section and an Others section, each with a header cell in front. layoutItems
 * turns stored orders, plugin maps and widget maps into three parallel arrays (itemViews,
 * itemTypes, itemVisible) indexed by grid slot. layoutGrid then places those views by absolute
 * margins inside a FrameLayout held by a scroll view. toggleEditMode switches between browsing and
 * editing. On entry it records each cell's margins in cellMargins for dropItem; on exit it writes
 * orders and visibilities back to the settings and rebuilds every MainWindow through refreshAll.
 * Orders are stored as string sets of "slot,visible,type" entries through saveOrder and loadOrder.
 */
package com.sun.mrfloat.compoments;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.StringSetKey;
import com.sun.mrfloat.plugin.PluginLoader;
import com.sun.mrfloat.trial.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Main window component: a grid of general items, plugins, widgets and other items,
 * grouped under section headers, with an edit mode for reordering and hiding items.
 */
public final class MainWindow extends BaseComponent {

    /***************************************
     *  1. GENERAL General items.
     *  2. PLUGIN Plugins.
     *  3. WIDGET Widgets. The last entry is the stub entry.
     *  4. LAST Items of the "Others" section.
     */
    private int[] generalOrder;
    /**
     * Visible flag per General slot, parallel to generalOrder. It stays null until layoutItems
     * loads it, and refreshAll sets it back to null so the next layout reloads it.
     */
    private boolean[] generalVisible = null;
    /**
     * Plugin maps in display order, rebuilt by each layoutItems call. startItem reaches a plugin
     * by subtracting pluginOffset from the slot index.
     */
    ArrayList pluginList;
    /**
     * Widget maps in display order; the last one is the stub entry. dropItem swaps entries here
     * together with their views, so index (slot - widgetOffset) always names the widget shown in
     * that slot.
     */
    ArrayList widgetList;
    /**
     * Item types of the Others section in display order, filled from loadLastOrder and written
     * back by toggleEditMode.
     */
    private int[] lastOrder;
    private boolean[] lastVisible = null;
    /**
     * Slot index of the first plugin cell. It is one General header, the General items, and the
     * Plugins header when there is one: with 10 general items and 2 plugins it is 12, with no
     * plugins it is 11.
     */
    int pluginOffset;
    /**
     * Slot index of the first widget cell, one past the Widgets header: with pluginOffset 12 and 2
     * plugins it is 15.
     */
    int widgetOffset;
    /**
     * Slot index of the first Others item. The +1 in its derivation skips the Others header, so
     * with widgetOffset 15 and 3 widgets it is 19 and the header sits at 18.
     */
    private int widgetEnd;

    // UI elements.
    private FrameLayout gridLayout;
    /**
     * Wraps gridLayout. Its overscroll is routed to onOverscroll through InterceptScrollView.
     */
    private ScrollView scrollView;
    /**
     * Footer bar with a close button, shown below the scroll view only while editMode is true.
     */
    private View editModeIndicator;

    // UI elements for data modifications.
    View[] itemViews = null;
    /**
     * Type per slot. Integer.MIN_VALUE marks a header, 181 a plugin cell, 171 a widget cell; other
     * values are General or Others item types.
     */
    int[] itemTypes = null;
    /**
     * Per-slot visibility flag. For widgets it mirrors the widget map's KEY_APP_WIDGET_VISIBILITY,
     * for header slots it stays true. layoutGrid reads it to hide or gray cells.
     */
    boolean[] itemVisible = null;

    // UI sizing parameters.
    private int gridShadowSize;
    private int itemWidth;
    private int itemHeight;
    private int gridGap;
    private int tagSize;
    private int separatorHeight;
    /**
     * One shared listener instance each for all cells; they receive this window, so they can reach
     * its arrays.
     */
    private View.OnClickListener deleteClickListener = new WidgetDeleteClickListener(this);
    private View.OnTouchListener dragTouchListener = new DragTouchListener(this);
    private View.OnClickListener itemClickListener = new WidgetToggleClickListener(this);

    View draggedView;
    /**
     * Both shadow bitmaps are recycled and cleared in onDestroy.
     */
    Bitmap outlineShadowBitmap = null;
    Bitmap tagShadowBitmap = null;

    /**
     * Pool of white band views drawn between headers. layoutGrid detaches them all first and
     * getSpacerView reattaches them, so the pool only grows when more bands are needed than ever
     * before.
     */
    private ArrayList spacerViews = new ArrayList();
    /**
     * When true, hidden items are shown grayed instead of gone, and empty section headers stay
     * visible.
     */
    boolean editMode = false;
    /**
     * Rows indexed by slot id, each holding {leftMargin, topMargin} of that cell as laid out in
     * edit mode. They are filled on entering edit mode and read by dropItem.
     */
    private int[][] cellMargins = null;

    /**
     * Reads sizes, builds the scroll view and grid, runs the first layoutItems, and places the
     * scroll view above a footer indicator in a RelativeLayout used as the content view.
     */
    public MainWindow(final WS context) {
        super(context);
        try {
            // Initialization.
            final Resources res = context.getResources();

            // Sizes combine: grid width 100 px, shadow 4 px and text size 12 px give itemWidth 104
            // and itemHeight 104 + 24 = 128, so each cell is a square icon area plus room for two
            // text lines.
            gridShadowSize = res.getDimensionPixelSize(R.dimen.MainWindow_Grid_Shadow_Size);
            itemWidth =
                    res.getDimensionPixelSize(R.dimen.MainWindow_Grid_Width) + gridShadowSize;
            itemHeight = itemWidth
                    + res.getDimensionPixelSize(R.dimen.MainWindow_Grid_Text_Size) * 2;
            gridGap = res.getDimensionPixelSize(R.dimen.MainWindow_Grid_Gap);
            // The tag dimension is doubled before being handed to every HighlightFrame.
            tagSize = res.getDimensionPixelSize(R.dimen.MainWindow_Tag_Size) * 2;
            separatorHeight = res.getDimensionPixelSize(R.dimen.MainWindow_Separator_Height);

            // Grid container inside the scroll view.
            gridLayout = new FrameLayout(context);
            gridLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            scrollView = new InterceptScrollView(this, this.service);
            scrollView.addView(gridLayout);
            scrollView.setFadingEdgeLength(0);
            scrollView.setVerticalFadingEdgeEnabled(false);
            // fillViewport stretches gridLayout to at least the scroll view's height, so the
            // vertical centering done in layoutGrid through setMinimumHeight shows.
            scrollView.setFillViewport(true);

            // At construction both arrays are still null, so the first layout always runs here,
            // loading plugins, widgets and orders from the settings.
            if (itemTypes == null || itemViews == null) {
                layoutItems(null, null, null, null);
            }
            scrollView.setVerticalScrollBarEnabled(false);

            // Initialize scrollview editmode indicator
            editModeIndicator =
                    View.inflate(this.service, R.layout.main_edit_mode_indicator, null);
            // The close button is wired to HostActionClickListener with this window.
            editModeIndicator.findViewById(R.id.main_edit_mode_indicator_close).setOnClickListener(
                new HostActionClickListener(this));

            // RelativeLayout rules refer to siblings by id, so both children need ids before the
            // ABOVE rule below can anchor the scroll view to the indicator.
            final int id_scroll = 100;
            final int id_indicator = 101;
            scrollView.setId(id_scroll);
            editModeIndicator.setId(id_indicator);

            // Configure container so that the indicator view is fixed at the bottom as a footer.
            RelativeLayout container = new RelativeLayout(context);
            container.addView(scrollView);
            container.addView(editModeIndicator);

            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            // Rules that take no anchor get RelativeLayout.TRUE.
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            // Anchoring above the indicator keeps the footer from covering the bottom of the grid
            // while it is shown.
            lp.addRule(RelativeLayout.ABOVE, id_indicator);
            scrollView.setLayoutParams(lp);

            lp =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            editModeIndicator.setLayoutParams(lp);
            // Starts GONE so it takes no space until toggleEditMode enters edit mode.
            editModeIndicator.setVisibility(View.GONE);

            this.setContentView(container);
            container.setBackgroundColor(backgroundColor);
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception ex) {
            ErrorReporter.report();
        }
    }

    /**
     * Loads the Others section order for its three reference types. It is public so callers
     * outside this class can read the same stored order.
     */
    public static Pair loadLastOrder(WS context) {
        return loadOrder(context, new int[] { 0x00bf, 0x0093, 0x008d },
                StringSetKey.KEY_MAIN_GENERAL_COMPONENTS_LAST_ORDER);
    }

    /**
     * Loads the order stored under the given key. Each stored entry has the format
     * "position,visibility,item". Reference items missing from the stored order are put into
     * the remaining empty slots, searching from the end.
     */
    private static Pair loadOrder(WS context, int[] reference, StringSetKey key) {
        // visibilities defaults every slot to true, so a slot with no stored entry counts as
        // visible.
        int[] order = null;
        boolean[] visibilities = new boolean[reference.length];
        Pair ret = null;
        try {
            for (int i = visibilities.length - 1; i >= 0; --i) {
                visibilities[i] = true;
            }
            Set storedEntries = context.getSettings().getStringSet(key);
            // A fresh order is all zeros, and 0 marks an empty slot in the fill step below, so an
            // item type of 0 could never be stored.
            order = new int[reference.length];
            Iterator iter = storedEntries.iterator();
            while (iter.hasNext()) {
                try {
                    String entry = (String) iter.next();
                    // An entry "2,false,121" puts type 121 into slot 2 and marks it hidden.
                    String[] pieces = entry.split(",");
                    int slot = Integer.parseInt(pieces[0]);
                    boolean visibility = Boolean.parseBoolean(pieces[1]);
                    // A slot outside the array, a missing piece or a non-number throws inside the
                    // per-entry try, so that entry alone is reported and skipped.
                    order[slot] = Integer.parseInt(pieces[2]);
                    visibilities[slot] = visibility;
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception ex) {
                    ErrorReporter.report();
                }
            }
            // Adds each reference type the stored set lacks into the last empty slot. With
            // reference {A,B,C} and only "0,true,B" stored, order becomes {B,0,0}, then {B,0,A},
            // then {B,C,A}; with nothing stored the result is {C,B,A}.
            for (int item : reference) {
                boolean has = false;
                for (int i = order.length - 1; i >= 0; --i) {
                    if (order[i] == item) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    for (int i = order.length - 1; i >= 0; --i) {
                        if (order[i] == 0) {
                            order[i] = item;
                            break;
                        }
                    }
                }
            }
            ret = new Pair(order, visibilities);
        } catch (Error error) {
            ErrorReporter.report();
            return new Pair(reference, visibilities);
        } catch (Exception ex) {
            ErrorReporter.report();
            return new Pair(reference, visibilities);
        }
        return ret;
    }

    /**
     * Loads the General section order against its ten reference types.
     */
    private static Pair loadGeneralOrder(WS context) {
        return loadOrder(context, new int[] { 0x006f, 0x00a1, 0x00a3, 0x00a2, 0x0079, 
                0x0065, 0x0049, 0x003d, 0x0033, 0x0083 }, 
                StringSetKey.KEY_MAIN_GENERAL_COMPONENTS_ORDER);
    }

    /**
     * Resolves icon and name resources into a Drawable and a String, then builds the cell through
     * createItemView; returns null on failure.
     */
    private View addGridItem(Context ctx, int color, int icon, int name, int position) {
        View gridLayoutItem = null;
        try {
            gridLayoutItem =
                    createItemView(ctx, color, ctx.getResources().getDrawable(icon),
                            ctx.getString(name), position, false);
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception ex) {
            ErrorReporter.report();
        }
        return gridLayoutItem;
    }

    /**
     * Builds one grid cell as a HighlightFrame holding the inflated item layout. isItem is handed
     * to the HighlightFrame; widgets pass true when deletable.
     */
    private View createItemView(Context ctx, int color, Drawable icon, 
            String label, int position, boolean isItem) {
        HighlightFrame itemView = null;
        try {
            itemView =
                    new HighlightFrame(this, service, itemWidth, padding,
                            tagSize, gridShadowSize, isItem);
            // With a non-null root, View.inflate attaches the layout to itemView and returns
            // itemView, so the id, touch and click listeners below are set on the frame itself.
            View inflatedView = View.inflate(ctx, R.layout.main_gridview_item, itemView);
            // The view id must equal its slot index: dropItem reads getId() as the current slot
            // and indexes cellMargins with it.
            itemView.setId(position);
            inflatedView.setId(position);
            inflatedView.setOnTouchListener(dragTouchListener);
            inflatedView.setOnClickListener(itemClickListener);
            TextView tvName = (TextView) itemView.findViewById(R.id.items_name);
            ImageView ivIcon = (ImageView) itemView.findViewById(R.id.items_icon);
            tvName.setText(label);
            ivIcon.setImageDrawable(icon);
            itemView.setItemColor(itemView, color);
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception ex) {
            ErrorReporter.report();
        }
        return itemView;
    }

    /**
     * Builds a section header view. Its id of -1 lets toggleEditMode tell it apart from item cells
     * when recording cellMargins.
     */
    private View createSectionHeader(Context context, String titleName) {
        SeparatorView sectionHeader = null;
        try {
            sectionHeader = new SeparatorView(this, context);
            sectionHeader.setId(-1);
            sectionHeader.setText(titleName);
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception ex) {
            ErrorReporter.report();
        }
        return sectionHeader;
    }

    /**
     * Builds the item views of all sections and adds them to the grid.
     * Missing arguments are loaded from the settings.
     */
    private void layoutItems(Pair generalDefinition, Pair lastDefinition,
            ArrayList plugins, ArrayList widgets) {
        // Arguments that are null are loaded here, so refreshAll can load once and share the
        // results across windows while the constructor passes nothing.
        try {
            // Load the views into memory.
            if (plugins == null) {
                plugins = PluginLoader.loadPlugins(service);
            }
            if (widgets == null) {
                widgets = WidgetWindow.getWidgets(service);
            }
            // Definitions are only applied when the order is null; a rebuild has to clear
            // generalOrder and lastOrder first, as refreshAll does.
            if (generalOrder == null) {
                try {
                    if (generalDefinition == null) {
                        generalDefinition =
                            loadGeneralOrder(service);
                    }
                    generalOrder = (int[]) generalDefinition.first;
                    generalVisible = (boolean[]) generalDefinition.second;
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception ex) {
                    ErrorReporter.report();
                }
            }
            if (lastOrder == null) {
                try {
                    if (lastDefinition == null) {
                        lastDefinition = loadLastOrder(service);
                    }
                    lastOrder = (int[]) lastDefinition.first;
                    lastVisible = (boolean[]) lastDefinition.second;
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception ex) {
                    ErrorReporter.report();
                }
            }
    
            // Each section starts with a header; the plugins header only exists if there are plugins.
            int generalCount = generalOrder.length;
            int pluginCount = plugins.size();
            int widgetCount = widgets.size();
            int lastCount = lastOrder.length;
            // Slot layout for 10 general items, 2 plugins, 3 widgets and 3 others: header 0, items
            // 1-10, header 11, plugins 12-13, header 14, widgets 15-17, header 18, others 19-21,
            // so itemTypes has 19 + 3 = 22 entries.
            pluginOffset = generalCount + 1 + (pluginCount == 0 ? 0 : 1);
            widgetOffset = pluginOffset + pluginCount + 1;
            widgetEnd = widgetOffset + widgetCount + 1;
            itemTypes =
                    new int[widgetEnd + lastCount];
            itemViews = new View[itemTypes.length];
            // itemVisible survives a rebuild unless it was cleared, so edits made to it in edit
            // mode carry into a later layout on the same window.
            if (itemVisible == null) {
                // Initialize the visibility array.
                try {
                    itemVisible = new boolean[itemTypes.length];
                    // In the beginning, all would be visible.
                    for (int i = itemVisible.length - 1; i >= 0; --i) {
                        itemVisible[i] = true;
                    }
                    // Assign general order's visibilities.
                    try {
                        for (int i = generalCount - 1; i >= 0; --i) {
                            // The i + 1 shift skips the General header in slot 0.
                            itemVisible[i + 1] = generalVisible[i];
                        }
                    } catch (Error error) {
                        ErrorReporter.report();
                    } catch (Exception ex) {
                        ErrorReporter.report();
                    }
                    try {
                        for (int i = lastCount - 1; i >= 0; --i) {
                            // Others items start at widgetEnd, right after the Others header.
                            itemVisible[widgetEnd + i] = lastVisible[i];
                        }
                    } catch (Error error) {
                        ErrorReporter.report();
                    } catch (Exception ex) {
                        ErrorReporter.report();
                    }
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception ex) {
                    ErrorReporter.report();
                }
            }
    
            // idx advances only after a cell is fully stored, so a failed cell leaves its slot to
            // be overwritten by the next one.
            int idx = 0;
            int k;
            int l;
            try {
                // Integer.MIN_VALUE in itemTypes marks a header slot for layoutGrid and for the
                // add loop below.
                itemTypes[idx] = Integer.MIN_VALUE;
                itemViews[idx] =
                        createSectionHeader(service, service.getString(R.string.TitleGeneral));
                ++idx;
            } catch (Error error) {
                ErrorReporter.report();
            } catch (Exception ex) {
                ErrorReporter.report();
            }
            for (int j = 0; j < generalCount; ++j) {
                try {
                    itemTypes[idx] = generalOrder[j];
                    itemViews[idx] =
                            addGridItem(service, WS
                                    .getTypeColor(generalOrder[j]), WS
                                    .getTypeIconRes(generalOrder[j]), WS
                                    .getTypeNameRes(generalOrder[j]), idx);
                    // When isItemEnabled is false for the stored version code and this type, the
                    // delete icon is reused as a lock badge.
                    if (!service.isItemEnabled(
                            service.getSettings().getInt(IntKey.KEY_VERSION_CODE),
                            generalOrder[j])) {
                        ImageView delete =
                                (ImageView) itemViews[idx].findViewById(R.id.items_delete_icon);
                        delete.setVisibility(View.VISIBLE);
                        delete.setImageResource(R.drawable.ic_lock);
                        RelativeLayout.LayoutParams lp =
                                (RelativeLayout.LayoutParams) delete.getLayoutParams();
                        // -1 is the value of RelativeLayout.TRUE, so these rules pin the badge to
                        // the bottom and both sides of the cell.
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                        delete.setPadding(padding, padding, padding + iconInset,
                                0);
                        lp.rightMargin = 0;
                        lp.leftMargin = 0;
                        lp.bottomMargin = 0;
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        delete.setLayoutParams(lp);
                    }
                    ++idx;
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception ex) {
                    ErrorReporter.report();
                }
            }
    
            // The Plugins header is only created when plugins exist, matching the conditional +1
            // in pluginOffset.
            if (pluginCount > 0) {
                try {
                    itemTypes[idx] = Integer.MIN_VALUE;
                    itemViews[idx] =
                            createSectionHeader(service, service.getString(R.string.TitlePlugins));
                    ++idx;
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception ex) {
                    ErrorReporter.report();
                }
            }
            // Holds the plugin maps whose cells completed, in slot order; it replaces pluginList
            // once all cells are built.
            ArrayList loadedPlugins = new ArrayList();
            for (int j = 0; j < pluginCount; ++j) {
                try {
                    HashMap plugin = (HashMap) plugins.get(j);
                    // 181 marks a plugin cell; startItem turns it into plugin extras.
                    itemTypes[idx] = 181;
                    itemViews[idx] =
                            createItemView(service,
                                    ((Integer) plugin.get(Integer.valueOf(104))).intValue(), 
                                    (Drawable) plugin.get(Integer.valueOf(102)),
                                    (String) plugin.get(Integer.valueOf(103)), idx, false);
                    loadedPlugins.add(plugin);
                    ++idx;
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception ex) {
                    ErrorReporter.report();
                }
            }
            try {
                itemTypes[idx] = Integer.MIN_VALUE;
                itemViews[idx] =
                        createSectionHeader(service, service.getString(R.string.TitleWidgets));
                ++idx;
            } catch (Error error) {
                ErrorReporter.report();
            } catch (Exception ex) {
                ErrorReporter.report();
            }
            ArrayList loadedWidgets = new ArrayList();
            for (k = 0; k < widgetCount; ++k) {
                try {
                    HashMap widget = (HashMap) widgets.get(k);
                    itemTypes[idx] = 171;
                    // This visibility contains the widget's visibility, not its view's
                    // visibility.
                    itemVisible[idx] = (Boolean) widget.get("KEY_APP_WIDGET_VISIBILITY");
                    Object icon = widget.get("KEY_APP_WIDGET_ICON");
                    // Every widget but the last one, the stub entry, can be deleted.
                    boolean deletable = k != widgetCount - 1;
                    itemViews[idx] =
                            createItemView(
                                    service,
                                    ((Integer) widget.get("KEY_APP_WIDGET_FRAME_COLOR")).intValue(),
                                    (Drawable) icon,
                                    (String) widget.get("KEY_APP_WIDGET_NAME"),
                                    idx, deletable);
                    if (deletable) {
                        // Display the delete icon, and delete the widget while the delete icon is clicked.
                        ImageView ivDelete =
                                (ImageView) itemViews[idx]
                                        .findViewById(R.id.items_delete_icon);
                        // The delete icon shares the drag listener and gets id Integer.MIN_VALUE,
                        // so it is not mistaken for a slot id.
                        ivDelete.setOnTouchListener(dragTouchListener);
                        ivDelete.setOnClickListener(deleteClickListener);
                        ivDelete.setId(Integer.MIN_VALUE);
                        ivDelete.setVisibility(View.VISIBLE);
                        ivDelete
                                .setImageResource(R.drawable.ic_action_delete_white);
                    } else if (widgetCount > 2
                            && service.getSettings().getInt(IntKey.KEY_VERSION_CODE) == -101
                            && !service.getSettings().getBoolean(BooleanKey.KEY_BUY_PREMIUM)
                            && !service.getSettings().getBoolean(
                                    BooleanKey.KEY_BUY_UNLOCK_ALL_FEATURES)) {
                        // In the trial version the stub entry is locked once there are more than two entries.
                        ImageView delete =
                                (ImageView) itemViews[idx]
                                        .findViewById(R.id.items_delete_icon);
                        delete.setVisibility(View.VISIBLE);
                        delete.setImageResource(R.drawable.ic_lock);
                        RelativeLayout.LayoutParams lp =
                                (RelativeLayout.LayoutParams) delete.getLayoutParams();
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                                -1);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                                -1);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                                -1);
                        delete.setPadding(padding, padding, padding
                                + iconInset, 0);
                        lp.rightMargin = 0;
                        lp.leftMargin = 0;
                        lp.bottomMargin = 0;
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        delete.setLayoutParams(lp);
                    }
                    loadedWidgets.add(widget);
                    ++idx;
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception ex) {
                    ErrorReporter.report();
                }
            }
            try {
                itemTypes[idx] = Integer.MIN_VALUE;
                itemViews[idx] =
                        createSectionHeader(service, service.getString(R.string.TitleOthers));
                ++idx;
            } catch (Error error) {
                ErrorReporter.report();
            } catch (Exception ex) {
                ErrorReporter.report();
            }
            // Others items are built the same way as General ones but without the lock check.
            for (l = 0; l < lastCount; ++l) {
                try {
                    itemTypes[idx] = lastOrder[l];
                    itemViews[idx] =
                            addGridItem(service, WS
                                    .getTypeColor(lastOrder[l]), WS
                                    .getTypeIconRes(lastOrder[l]), WS
                                    .getTypeNameRes(lastOrder[l]), idx);
                    ++idx;
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception ex) {
                    ErrorReporter.report();
                }
            }
    
            // Keep the lists in display order.
            pluginList = loadedPlugins;
            widgetList = loadedWidgets;
            // Clearing the grid also detaches any spacer views, so getSpacerView can reuse them in
            // the next layoutGrid.
            gridLayout.removeAllViews();
            // Add the views to the grid.
            for (int i = 0; i < itemViews.length; ++i) {
                try {
                    View view = itemViews[i];
                    if (view != null) {
                        FrameLayout.LayoutParams params;
                        // Headers span the full width at separator height; item cells get the
                        // fixed cell size.
                        if (itemTypes[i] == Integer.MIN_VALUE) {
                            params =
                                    new FrameLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            separatorHeight);
                        } else {
                            params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
                            try {
                                // Make the icon background a square as wide as the item.
                                View background = view.findViewById(R.id.items_icon_background);
                                // The cast assumes the icon background sits in a LinearLayout; if
                                // it does not, only this cell keeps its inflated size.
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) background
                                    .getLayoutParams();
                                layoutParams.width = itemWidth;
                                layoutParams.height = itemWidth;
                                background.setLayoutParams(layoutParams);
                            } catch (Error error) {
                                ErrorReporter.report();
                            } catch (Exception ex) {
                                ErrorReporter.report();
                            }
                        }
                        // The view is added before its parameters are replaced, so the FrameLayout
                        // parameters set next are the ones used.
                        gridLayout.addView(view);
                        view.setLayoutParams(params);
                    }
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception ex) {
                    ErrorReporter.report();
                }
            }
            // parentView may be null while the window is being built; when it is set, the new
            // views are placed at once.
            if (parentView != null) {
                // Relay out at correct positions.
                layoutGrid(parentView.getWidth(), parentView.getHeight());
            }
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception ex) {
            ErrorReporter.report();
        }
    }

    /**
     * Moves a cell to the given margins. Before Honeycomb this is an instant jump; otherwise a 200
     * ms overshoot animation drives the margins from their current values to the targets.
     */
    private void animateMargins(View view, FrameLayout.LayoutParams params, int targetLeft,
            int targetTop) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Directly move the margin.
            params.topMargin = targetTop;
            params.leftMargin = targetLeft;
            view.setLayoutParams(params);
        } else {
            int oldLeft = params.leftMargin;
            int oldTop = params.topMargin;
    
            // Animate slide to the grid.
            ValueAnimator va = ValueAnimator.ofFloat(0.0F, 1.0F);
            // OvershootInterpolator lets the cell pass its target briefly before settling, giving
            // the snap-into-place motion.
            va.setDuration(200);
            va.setInterpolator(new OvershootInterpolator());
            va.addUpdateListener(new DragAnimationUpdateListener(this, params, oldLeft, targetLeft, oldTop,
                    targetTop, view));
            va.start();
        }
    }

    /**
     * Rebuilds every open MainWindow from stored orders and the given plugin and widget lists,
     * loading any that are null. Orders are read once and shared by all windows.
     */
    public static void refreshAll(WS context, ArrayList plugins,
            ArrayList widgets) {
        try {
            if (plugins == null) {
                plugins = PluginLoader.loadPlugins(context);
            }
            if (widgets == null) {
                widgets = WidgetWindow.getWidgets(context);
            }
            // Load the general and last orders.
            Pair generalDefinition = loadGeneralOrder(context);
            Pair lastDefinition = loadLastOrder(context);
            
            // Only MainWindow instances among the view manager's windows are rebuilt; other
            // windows are left alone.
            ArrayList components = context.getViewManager().getWindows();
            for (Object object : components) {
                BaseComponent base = (BaseComponent) object;
                if (base instanceof MainWindow) {
                    MainWindow component = (MainWindow) base;
                    // Every cached array must be cleared, because layoutItems only reloads an
                    // order, and itemVisible only re-initializes, when they are null.
                    component.generalOrder = null;
                    component.lastOrder = null;
                    component.lastVisible = null;
                    component.generalVisible = null;
                    component.widgetList = null;
                    component.pluginList = null;
                    // Nullify order property, and remake them.
                    component.itemTypes = null;
                    component.itemViews = null;
                    component.itemVisible = null;
                    // Clearing cellMargins makes the next edit-mode entry allocate it at the new
                    // slot count.
                    component.cellMargins = null;
                    component.layoutItems(generalDefinition, lastDefinition, plugins, widgets);
                }
            }
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception ex) {
            ErrorReporter.report();
        }
    }

    /**
     * Save orders and visibilities into given settings.
     */
    public static void saveOrder(WS context, int[] order, boolean[] visibility,
            StringSetKey key) {
        // Writes one string per slot as "slot,visible,type". order and visibility must have equal
        // length, and loadOrder parses the same format back.
        try {
            Set entries = new HashSet();
            for (int i = order.length - 1; i >= 0; --i) {
                // Slot 3 with type 121 hidden becomes "3,false,121".
                entries.add(i + "," + (visibility[i] ? "true,":"false,") + order[i]);
            }
            context.getSettings().putStringSet(key, entries);
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception ex) {
            ErrorReporter.report();
        }
    }

    /**
     * Starts the service for the item at the given grid position.
     */
    static void startItem(MainWindow context, int idx) {
        // A negative index starts nothing. Other types only carry the type extra; widget and
        // plugin cells add their own extras.
        if (idx >= 0) {
            try {
                Intent intent = new Intent(context.service, WS.class);
                // Every launch passes the cell's type so the WS service can tell what to start.
                intent.putExtra("type", context.itemTypes[idx]);
                switch (context.itemTypes[idx]) {
                    case 171:
                        // Start the widget.
                        int widgetID = idx - context.widgetOffset;
                        // widgetID is the position within widgetList: slot 16 with widgetOffset 15
                        // gives 1. The check blocks the last entry when there are at least three
                        // entries under version code -101 without a purchase.
                        if (context.service.getSettings().getInt(IntKey.KEY_VERSION_CODE) 
                                == -101 && widgetID >= context.widgetList.size() - 1
                                && context.widgetList.size() >= 3
                                && !context.service.getSettings().getBoolean(BooleanKey.KEY_BUY_PREMIUM)
                                && !context.service.getSettings().getBoolean(
                                        BooleanKey.KEY_BUY_UNLOCK_ALL_FEATURES)) {
                            // Instead of starting the widget, a dialog is shown with the
                            // at-most-two-widgets message, and the method returns.
                            context
                                    .service
                                    .showDialog(
                                            171,
                                            new int[] { R.string.AD_message_you_can_have_at_most_two_widgets_in_trial_version });
                            return;
                        }
                        // Widget id and WS id are read from the widget map and passed as extras.
                        HashMap widget =
                                (HashMap) context.widgetList.get(widgetID);
                        intent.putExtra("widgetid",
                                (Integer) widget.get("KEY_APP_WIDGET_ID"));
                        intent.putExtra("widgetWSID",
                                (Integer) widget.get("KEY_APP_WIDGET_WSID"));
                        break;
                    case 181:
                        // The plugin map values under keys 100, 101, 105 and 104 become the PKG,
                        // SERVICENAME, DEXPATH and FRAMECOLOR extras.
                        HashMap plugin =
                                (HashMap) context.pluginList.get(idx
                                        - context.pluginOffset);
                        intent.putExtra("PKG", (String) plugin.get(Integer.valueOf(100)));
                        intent.putExtra("SERVICENAME", (String) plugin
                                .get(Integer.valueOf(101)));
                        intent.putExtra("DEXPATH", (String) plugin
                                .get(Integer.valueOf(105)));
                        intent.putExtra("FRAMECOLOR", (Integer) plugin
                                .get(Integer.valueOf(104)));
                        break;
                    default:
                        break;
                }
                // One startService call handles all types, with the WS service reading the extras.
                context.service.startService(intent);
            } catch (Error error) {
                ErrorReporter.report();
            } catch (Exception ex) {
                ErrorReporter.report();
            }
        }
    }

    /**
     * Places all cells by margins for the given size, hides empty headers outside edit mode, draws
     * spacer bands between headers and centers the content vertically when it is shorter than the
     * space.
     */
    final void layoutGrid(int width, int height) {
        try {
            // Remove all spacer views.
            for (Object spacer : spacerViews) {
                // Spacers are detached first so every band is rebuilt for the new positions.
                gridLayout.removeView((View) spacer);
            }
    
            int cols;
            // Three columns need room for three cells and two gaps; otherwise one column is used.
            // Width 1000, itemWidth 200 and gap 20 need 640, so cols is 3.
            if (width >= itemWidth * 3 + gridGap * 2) {
                cols = 3;
            } else {
                cols = 1;
            }
            // Centers the row: (1000 - 600 - 40) / 2 = 180, giving left margins 180, 400 and 620.
            int startX = (width - itemWidth * cols - (cols - 1) * gridGap) / 2;
            int startY = 0;
            int totalHeight = 0;
            // The section padding is added above and below each header.
            int margin =
                    getResources().getDimensionPixelSize(R.dimen.MainWindow_Grid_Section_Padding);
            int col = 0;
            // Top of the previous header, or -1 before the first header, which has no band above
            // it.
            int lastSpacerTop = -1;
            // Set up visibilities and layout parameters.
            for (int i = 0; i < itemTypes.length; ++i) {
                try {
                    View view = itemViews[i];
                    if (view == null) {
                        continue;
                    }
                    // Headers and items take different paths: headers may be hidden, and items are
                    // grayed.
                    boolean isHeader = itemTypes[i] == Integer.MIN_VALUE; 
        
                    if (isHeader) {
                        // Hide empty section headers.
                        if (!editMode) {
                            // A header stays hidden unless some slot before the next header is
                            // visible, so a section whose items are all hidden shows no title.
                            boolean hide = true;
                            // Scan element types between here and the
                            // next separator.
                            for (int j = i + 1; j < itemTypes.length; ++j) {
                                if (itemTypes[j] == Integer.MIN_VALUE) {
                                    break;
                                }
                                if (itemVisible[j]) {
                                    hide = false;
                                    break;
                                }
                            }
                            if (hide) {
                                view.setVisibility(View.INVISIBLE);
                                continue;
                            } else {
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        try {
                            // Hidden items are grayed, which only shows in edit mode, since
                            // outside it they are GONE.
                            if (view instanceof HighlightFrame) {
                                ((HighlightFrame) view).setGrayed(
                                        view, !itemVisible[i]);
                            }
                        } catch (Error error) {
                            ErrorReporter.report();
                        } catch (Exception ex) {
                            ErrorReporter.report();
                        }
                    }
                    // Item visibility and grayed state are set separately.
                    if (itemVisible[i]) {
                        // In edit mode hidden items are shown (grayed) and get positions, so they
                        // can be dragged and toggled back on.
                        view.setVisibility(View.VISIBLE);
                    } else {
                        // Outside edit mode a hidden item is GONE and skipped, so it takes no grid
                        // cell and its margins are left as they were.
                        if (!editMode) {
                            view.setVisibility(View.GONE);
                            continue;
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                    FrameLayout.LayoutParams params =
                            (FrameLayout.LayoutParams) view.getLayoutParams();
                    // LEFT gravity makes the margins absolute offsets from the grid's left edge.
                    params.gravity = Gravity.LEFT;
                    if (!isHeader) {
                        // Items fill rows left to right; once col reaches cols, startY moves down
                        // one cell height and col restarts at 0.
                        params.topMargin = startY;
                        params.leftMargin = startX + col * (itemWidth + gridGap);
                        ++col;
                        if (col >= cols) {
                            col = 0;
                            startY += itemHeight;
                        }
                        try {
                            // Show the new message mark on this item if enabled.
                            if (itemTypes[i] == 191) {
                                // Items of type 191 show the new-message mark from the delete icon
                                // slot, depending on KEY_SHOW_NEW_MESSAGE_MARK.
                                ImageView delete = (ImageView) view.findViewById(R.id.items_delete_icon);
                                if (service.getSettings().getBoolean(BooleanKey.KEY_SHOW_NEW_MESSAGE_MARK)) {
                                    delete.setVisibility(View.VISIBLE);
                                } else {
                                    delete.setVisibility(View.INVISIBLE);
                                }
                                delete.setImageResource(R.drawable.ic_new);
                                RelativeLayout.LayoutParams lp =
                                        (RelativeLayout.LayoutParams) delete.getLayoutParams();
                                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                delete.setLayoutParams(lp);
                            }
                        } catch (Error error) {
                            ErrorReporter.report();
                        } catch (Exception ex) {
                            ErrorReporter.report();
                        }
                    } else {
                        // A header after a partly filled row first moves past that row, so it
                        // never overlaps the last cells.
                        if (col != 0) {
                            startY += itemHeight;
                        }
                        startY += margin;
                        params.topMargin = startY;
                        params.leftMargin = startX;
                        params.rightMargin = startX;
                        params.height = separatorHeight;
                        col = 0;
        
                        // Each header after the first closes the band that started under the
                        // previous header and ends at this header's top.
                        if (lastSpacerTop >= 0) {
                            getSpacerView(lastSpacerTop + separatorHeight, startY);
                        }
        
                        // Next items start below the separator plus another section margin.
                        lastSpacerTop = startY;
                        startY = startY + separatorHeight + margin;
                    }
                    view.setLayoutParams(params);
                } catch (Error error) {
                    ErrorReporter.report();
                } catch (Exception ex) {
                    ErrorReporter.report();
                }
            }
            // Closes the last partial row and adds bottom padding to get the content height.
            if (col != 0) {
                startY += itemHeight;
            }
            startY += margin;
            totalHeight = startY;
            // The final band runs from below the last header to the content end. When no header
            // was placed, lastSpacerTop is -1 and the band starts at separatorHeight - 1.
            getSpacerView(lastSpacerTop + separatorHeight, totalHeight);
            int offset = padding;
            int minHeight;
            // Height 1200, header 200 and content 600 give offset (1000 - 600) / 2 = 200 and
            // minimum height 800; taller content keeps the padding offset.
            if (totalHeight < height - getHeaderView().getHeight()) {
                // Center the content vertically.
                offset =
                        (height - getHeaderView().getHeight() - totalHeight)
                                / 2;
                minHeight = totalHeight + offset;
            } else {
                minHeight = totalHeight + padding + separatorHeight;
            }
            gridLayout.setMinimumHeight(minHeight);
    
            // Shift all views by the top offset.
            for (View view : itemViews) {
                // The offset is added after all positions are known, because centering depends on
                // the total height.
                if (view != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    params.topMargin += offset;
                    view.setLayoutParams(params);
                }
            }
            // Only attached spacers are shifted; detached pool entries keep their old parameters
            // until reused.
            for (Object spacer : spacerViews) {
                if (spacer != null && ((View)spacer).getParent() != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((View)spacer).getLayoutParams();
                    params.topMargin += offset;
                    ((View)spacer).setLayoutParams(params);
                }
            }
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception ex) {
            ErrorReporter.report();
        }
    }

    /**
     * Places a white band from top to bottom, reusing the first detached pool view or creating
     * one, and returns it.
     */
    private View getSpacerView(int top, int bottom) {
        // Reuse a spacer view that is not attached.
        View v = null;
        try {
            for (Object given : spacerViews) {
                if (((View) given).getParent() == null) {
                    // Not in use, take it.
                    v = (View) given;
                    break;
                }
            }
            // There is no reusable spacer view.
            if (v == null) {
                // A new spacer joins the pool before its parameters are set, so later layouts can
                // reuse it.
                v = new View(this.service);
                spacerViews.add(v);
                v.setBackgroundColor(Color.WHITE);
                v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams) v.getLayoutParams();
            lp.topMargin = top;
            lp.height = bottom - top;
            v.setLayoutParams(lp);
            // Index 0 puts the band behind every item and header.
            gridLayout.addView(v, 0);
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception ex) {
            ErrorReporter.report();
        }
        return v;
    }

    /**
     * Edit mode is closed first, so changes are saved and cellMargins never refer to the old size.
     */
    @Override
    public final void onResize(int width, int height) {
    	try {
    		// Leave edit mode before relayout.
    		if (editMode) {
    			toggleEditMode();
    		}
    		// A RelayoutTask with the new size is posted to parentView's queue, and layoutGrid
    		// also runs at once with the same size.
    		parentView.post(new RelayoutTask(this, width, height));
    		layoutGrid(width, height);
    	} catch (Error error) {
    		ErrorReporter.report();
    	} catch (Exception ex) {
    		ErrorReporter.report();
    	}
    }

    /**
     * Handles a dragged item. While dragging, the item swaps places with the nearest cell of its
     * section; when released, it slides back into its cell.
     */
    public final void dropItem(View item, int inX, int inY, boolean up) {
        // item.getId() is the dragged cell's current slot. While dragging, the nearest cell in the
        // same section becomes its new slot; on release the cell animates to the margins of its
        // slot.
        try {
            int originPosition = item.getId();
            // Slots 1 to generalOrder.length hold General items, so this test marks the General
            // section.
            boolean general = originPosition <= generalOrder.length;
            boolean widget =
                originPosition >= widgetOffset && originPosition < widgetEnd
                            && originPosition != widgetOffset + widgetList.size() - 1; // Stub.
            // widgetEnd is the first Others item, so anything at or past it is in Others.
            boolean last = originPosition >= widgetEnd;
            int position = originPosition;

            int count;
            int first;
            // Only moves while dragging swap cells. A cell in no section (a plugin or the stub)
            // keeps count at -1 and never swaps.
            if (!up) {
                count = -1;
                first = 1;
                if (general) {
                    first = 1;
                    count = generalOrder.length;
                } else if (last) {
                    first = widgetEnd;
                    count = lastOrder.length;
                } else if (widget) {
                    first = widgetOffset;
                    // Cancel the stub.
                    count = widgetList.size() - 1;
                }
                // The nearest cell is searched only within the cell's own section, from its first
                // slot over count slots.
                if (count > 0) {
                    double min = Double.MAX_VALUE;
                    for (int i = first + count - 1; i >= first; --i) {
                        int dx = cellMargins[i][0] - inX;
                        int dy = cellMargins[i][1] - inY;
                        // Squared distance is enough to compare: a drop 30 px right and 40 px
                        // below a cell's corner scores 2500.
                        double dist = dx * dx + dy * dy;
                        if (dist < min) {
                            min = dist;
                            position = i;
                        }
                    }

                    // Each swap moves one step, so dragging across several cells swaps through
                    // them one by one as the pointer passes.
                    if (originPosition != position) {
                        // Ids, views, types and visibilities are swapped together. cellMargins is
                        // indexed by id, so a view's id must always equal its current slot.
                        itemViews[position].setId(originPosition);
                        item.setId(position);
                        View other = itemViews[position];
                        itemViews[position] = item;
                        itemViews[originPosition] = other;
                        int tempInt = itemTypes[position];
                        itemTypes[position] = itemTypes[originPosition];
                        itemTypes[originPosition] = tempInt;
                        boolean tempVisible = itemVisible[position];
                        itemVisible[position] = itemVisible[originPosition];
                        itemVisible[originPosition] = tempVisible;

                        // Only real widgets reach here, since the stub is excluded from the widget
                        // test; the stub entry therefore never moves in widgetList.
                        if (widget) {
                            // Keep the widget list in the same order as the views.
                            HashMap widgetInfo =
                                    (HashMap) widgetList.get(position - widgetOffset);
                            widgetList.set(position - widgetOffset, widgetList
                                    .get(originPosition - widgetOffset));
                            widgetList.set(originPosition - widgetOffset, widgetInfo);
                        }

                        // Animate the displaced item into the vacated cell.
                        FrameLayout.LayoutParams params =
                                (FrameLayout.LayoutParams) itemViews[originPosition]
                                        .getLayoutParams();
                        // The dragged view is not animated here; it follows the finger, and only
                        // the displaced cell slides to the vacated slot.
                        animateMargins(itemViews[originPosition], params, cellMargins[originPosition][0],
                                cellMargins[originPosition][1]);
                    }
                }
            }

            // On release, slide the item into its cell.
            if (up && item.getVisibility() == View.VISIBLE) {
                // On release position still equals the item's id, which already names its final
                // slot after any swaps.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.getLayoutParams();
                animateMargins(item, params, cellMargins[position][0], cellMargins[position][1]);
            }

        } catch (Error error) {
            ErrorReporter.report();
        }
        catch (Exception ex) {
            ErrorReporter.report();
        }
    }

    @Override
	public final void onOverscroll(int scrolledX, int scrolledY) {
        try {
            // Overscrolling further than the header's height opens the main menu popup at the
            // scroll position; smaller amounts go to the base handling.
            if (scrolledY > headerView.getHeight()) {
                MainMenuPopup menu = new MainMenuPopup(this, service);
                menu.setPosition(scrolledX, scrolledY);
                menu.showAt(parentView, Gravity.CENTER_VERTICAL);
            } else {
                super.onOverscroll(scrolledX, scrolledY);
            }
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception ex) {
            ErrorReporter.report();
        }
	}

    /**
     * Adds nothing to the base onShow.
     */
    @Override
	public final void onShow() {
        super.onShow();
    }

    /**
     * Intentionally empty: detaching keeps all grid state.
     */
    @Override
    public final void onDetach() {
    }

    @Override
    public final void onDestroy() {
        try {
            // Leaving edit mode on destroy saves pending order and visibility changes before the
            // window goes.
            if (editMode) {
                toggleEditMode();
            }
            try {
                // Either bitmap may be null or already recycled; failures are ignored, and the
                // field is cleared afterwards.
                outlineShadowBitmap.recycle();
            } catch (Error error) {
            } catch (Exception ex) {
            }
            outlineShadowBitmap = null;
            try {
                tagShadowBitmap.recycle();
            } catch (Error error) {
            } catch (Exception ex) {
            }
            tagShadowBitmap = null;
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception ex) {
            ErrorReporter.report();
        }
    }

    @Override
    public final String getTitle() {
        return "MainWindow";
    }

    /**
     * Fixed type code of this component.
     */
    @Override
    public final int getType() {
        return 0x1f;
    }

    /**
     * Toggles edit mode. On exit the slot arrays are copied back into the stored orders, widgets
     * and settings, and every window is rebuilt; on entry the cells are laid out with hidden items
     * shown and their margins recorded.
     */
    public final void toggleEditMode() {
        try {
            if (editMode) {
                // Cleared before saving, so the layouts run by refreshAll use normal mode and hide
                // hidden items.
                editMode = false;
                // Commit any changes from itemViews lists to stored lists.
                // The +1 skips the header.
                for (int i = generalOrder.length - 1; i >= 0; --i) {
                    generalOrder[i] = itemTypes[i + 1];
                    generalVisible[i] = itemVisible[i + 1];
                }
                // Writing at the same key loadGeneralOrder reads makes the new order survive
                // restarts.
                saveOrder(service, generalOrder, generalVisible, 
                            StringSetKey.KEY_MAIN_GENERAL_COMPONENTS_ORDER);
    
                // Offset to plugin heading stub.
                int offset = generalOrder.length + 1;
                // Offset to the first widget.
                offset += (pluginList.size() == 0 ? 0 : 1) + pluginList.size() + 1;
                // offset now equals widgetOffset, as derived in layoutItems. A widget map is saved
                // only when its visibility differs from the slot's flag, stub included.
                for (int i = widgetList.size() - 1; i >= 0; --i) {
                    HashMap widget = (HashMap) widgetList.get(i);
                    if (itemVisible[i + offset]
                            != ((Boolean) widget.get("KEY_APP_WIDGET_VISIBILITY")).booleanValue()) {
                        widget.put("KEY_APP_WIDGET_VISIBILITY", itemVisible[i + offset]);
                        WidgetWindow.saveWidgetMap(service, widget);
                    }
                }
    
                // Offset to the first item of the Others section.
                offset += widgetList.size() + 1;
                for (int i = lastOrder.length - 1; i >= 0; --i) {
                    // offset now equals widgetEnd, the slot of the first Others item.
                    lastOrder[i] = itemTypes[i + offset];
                    lastVisible[i] = itemVisible[i + offset];
                }
                saveOrder(service, lastOrder, lastVisible,
                        StringSetKey.KEY_MAIN_GENERAL_COMPONENTS_LAST_ORDER);
    
                // Saves the list in its current order, which dropItem kept matching the widget
                // slots.
                WidgetWindow.saveWidgetList(service, widgetList);
                editModeIndicator.setVisibility(View.GONE);
                // Rebuilding with the current lists puts the saved order into every open
                // MainWindow, and clears cellMargins.
                refreshAll(service, pluginList, widgetList);
            } else {
                // Set before the layout so hidden items get positions and can be recorded.
                editMode = true;
    
                layoutGrid(parentView.getWidth(), parentView.getHeight());
                if (cellMargins == null) {
                    // Kept between edit sessions on one layout; refreshAll clears it when the slot
                    // count may change.
                    cellMargins = new int[itemTypes.length][2];
                }
                // Store each item's position, indexed by its id.
                for (int i = 0; i < itemTypes.length; ++i) {
                    try {
                        FrameLayout.LayoutParams params =
                                (FrameLayout.LayoutParams) itemViews[i].getLayoutParams();
                        // Indexing by id equals indexing by slot here, because dropItem keeps each
                        // view's id equal to its slot.
                        int id = itemViews[i].getId();
                        // Section headers carry id -1 and are skipped; their cellMargins rows stay
                        // unused.
                        if (id >= 0) {
                            // cellMargins holds each cell's top-left margins. The drag code
                            // compares them with the drop coordinates and animates back to them.
                            cellMargins[id][0] = params.leftMargin;
                            cellMargins[id][1] = params.topMargin;
                        }
                    } catch (Error error) {
                        ErrorReporter.report();
                    } catch (Exception ex) {
                        ErrorReporter.report();
                    }
                }
                // The footer only appears after margins are recorded; the final layout below
                // accounts for the smaller scroll area.
                editModeIndicator.setVisibility(View.VISIBLE);
            }
            // Runs after either branch, so the grid matches the new mode and the footer's
            // presence.
            layoutGrid(parentView.getWidth(), parentView.getHeight());
        } catch (Error error) {
            ErrorReporter.report();
        } catch (Exception ex) {
            ErrorReporter.report();
        }
    }
}
