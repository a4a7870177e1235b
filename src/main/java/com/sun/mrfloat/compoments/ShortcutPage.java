/*
 * Shortcut list page, kept as one shared instance. The constructor inflates the layout, wires the
 * list, adapter and filter buttons, then starts ShortcutLoader, whose result reaches shortcuts
 * through LoadHandler. Shortcuts persist in two preference files. "ShortcutIndex" tracks MAX_INDEX
 * and maps "ID"+slot to a creation time, while "ShortcutRecords" keys each field by that time.
 * saveShortcut, RenameClickListener and RemoveShortcutThread all follow this layout, and
 * saveShortcut also appends to the open page's list.
 */
package com.sun.mrfloat.compoments;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.CustomDialog;
import com.sun.mrfloat.widget.EditText;

public final class ShortcutPage extends BaseComponent {

	/**
	 * Null until the loader's result arrives. Adding or removing a shortcut replaces the array
	 * instead of changing it in place.
	 */
	ShortcutItem[] shortcuts;

	private View layout;
	ListView listView;

	/**
	 * Holds either listView or the no-data view, which the adapter swaps.
	 */
	FrameLayout listContainer;

	private static ShortcutPage instance;

	/**
	 * Later calls ignore host and return the existing page. If construction throws, the error is
	 * reported and null is returned.
	 */
	public final static ShortcutPage getInstance(WS host) {
		try {
			if (instance == null)
				instance = new ShortcutPage(host);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return instance;
	}

	private ShortcutPage(WS host) {
		super(host);

		try {

			layout = View.inflate(service, R.layout.shortcut_layout, null);

			listView = (ListView) layout.findViewById(R.id.shortcut_layout_listview);
			// adapter and the listeners are field initializers, which run after super(host) and
			// before this body, so they are already set here.
			listView.setAdapter(adapter);
			listView.setDivider(new ColorDrawable(WS.getTypeColor(getType())));
			listView.setDividerHeight(1);
			listView.setSelector(R.drawable.selector_shortcut_listview);
			listView.setOnItemClickListener(itemClickListener);

			listContainer = (FrameLayout) layout.findViewById(R.id.shortcut_layout_listview_container);

			filterButton = layout.findViewById(R.id.shortcut_layout_filt);
			filterButton.setOnClickListener(clickListener);

			allButton = layout.findViewById(R.id.shortcut_layout_all);
			allButton.setOnClickListener(clickListener);

			setContentView(layout);

			LoadHandler h = new LoadHandler(this);

			// Shortcuts are loaded in the background and delivered through the handler
			new ShortcutLoader(this, h).start();

		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	@Override
	public final String getTitle() {
		return "Shortcut";
	}

	public final void refresh() {
		try {
			// Only signals observers; filteredIndices is not rebuilt here.
			adapter.notifyDataSetInvalidated();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public final int getType() {
		// The page id also picks the list divider color through getTypeColor.
		return 131;
	}

	private View filterButton;
	private View allButton;

	/**
	 * -1 shows every shortcut, and any other value keeps only shortcuts of that type.
	 */
	int filterType = -1;
	/**
	 * Maps visible positions to indices in shortcuts, and is rebuilt by the adapter's
	 * notifyDataSetChanged.
	 */
	Integer[] filteredIndices;

	BaseAdapter adapter = new ShortcutAdapter(this);

	AdapterView.OnItemClickListener itemClickListener = new ShortcutItemClickListener(this);
	private View.OnClickListener clickListener = new FilterClickListener(this);

	@Override
	public final void onHide() {
	}

	@Override
	public final void onDestroy() {
		// A closed page is never shown again, so the next getInstance call builds a fresh one.
		instance = null;
	}

	public final static void saveShortcut(WS service, int type, String title, String description, String commandcode) {
		try {
			ShortcutItem item = new ShortcutItem(type, title, description, commandcode);

			try {
				SharedPreferences indexPrefs = service.getSharedPreferences("ShortcutIndex", service.MODE_PRIVATE);
				SharedPreferences recordPrefs = service.getSharedPreferences("ShortcutRecords", service.MODE_PRIVATE);
				
				SharedPreferences.Editor indexEditor = indexPrefs.edit();
				SharedPreferences.Editor recordEditor = recordPrefs.edit();
				
				// Slots count up from 1: with MAX_INDEX at 4 the new shortcut takes slot 5, and
				// MAX_INDEX becomes 5.
				int max_index = indexPrefs.getInt("MAX_INDEX", 0) + 1;
				
				// The creation time is the key under which the record is stored
				long id = System.currentTimeMillis();
				
				indexEditor.putLong("ID" + max_index, id);
				// The item's id is its slot, so renaming or deleting it at once reaches its record.
				item.id = max_index;
				indexEditor.putInt("MAX_INDEX", max_index);
				
				indexEditor.commit();
				
				// Each field key is the creation time followed by the field name, so time t gives
				// t+"title".
				recordEditor.putInt(id + "type", item.type);
				recordEditor.putString(id + "title", item.title);
				recordEditor.putString(id + "description", item.description);
				recordEditor.putString(id + "commandcode", item.commandCode);
				
				recordEditor.commit();

				// Without an open page, only storage changes.
				if (instance != null) {
					// Grows the array by one and appends the new item, keeping the earlier order.
					ShortcutItem[] newer = new ShortcutItem[instance.shortcuts.length + 1];
					for (int i = 0; i < instance.shortcuts.length; i++) {
						newer[i] = instance.shortcuts[i];
					}
					newer[instance.shortcuts.length] = item;
					instance.shortcuts = newer;
					instance.adapter.notifyDataSetChanged();
				}

			} catch (Error e) {
				ErrorReporter.report();
			} catch (Exception e) {
				ErrorReporter.report();
			}

		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Asks for a name before saving, and the dialog shows the description. OK hands the field, the
	 * type, the description and the command code to InputDialogClickListener, while Cancel has no
	 * listener.
	 */
	public final static void showNameDialog(final WS service, final int type, final String description, final String commandcode) {
		try {
			EditText et = new EditText(service.getThemedContext());
			et.setHint(R.string.Shortcut_default_name);
			new CustomDialog(service, (byte) 0)
					.withTitle(R.string.Shortcut_name_shortcut)
					.withMessage(description)
					.withCustomView(et)
					.withPositiveButton(R.string.OK,
							new InputDialogClickListener(et, service, type, description, commandcode))
					.withNegativeButton(R.string.CANCEL, null).show();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

}
