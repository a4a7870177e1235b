/*
 * Implements a floating file-browser component built from a ViewPager that holds two file grids, a
 * normal toolbar and a selection toolbar. Navigation runs through navigateTo, which opens files,
 * falls back from missing paths, or starts a ListingThread whose ListingHandler is kept in
 * loadHandler. Selection mode (mode 204) fills checkedItems, which shares indexes with
 * currentFiles, and copy, delete and rename read those flags. The static instances list and the
 * static selectedFiles clipboard are shared by all open browsers, so a copy in one updates the
 * paste count in each. Most methods catch Error and Exception and report them through
 * ErrorReporter instead of throwing.
 */
package com.sun.mrfloat.compoments;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.AsyncImageAdapter;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;
import com.sun.mrfloat.widget.DottedProgressBar;
import com.sun.mrfloat.widget.EditText;
import com.sun.mrfloat.widget.PopupPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

public class FileBrowser extends BaseComponent {
	/**
	 * Live browsers: the constructor adds each one and onDestroy removes it, while refreshBrowsers
	 * and copySelection walk the list.
	 */
	static ArrayList instances = new ArrayList();
	/**
	 * Indexed by how many times formatSize divided by 1024, so the index runs from 0 (bytes) to 4.
	 */
	public static final String[] SIZE_UNITS = new String[] { " B", " KB",
			" MB", " GB", " TB" };
	int defaultMode = 202;
	// 202: normal toolbar, 204: selection mode
	int mode = 0xca;
	/**
	 * Starts on page 1; showPreviousPage moves it to page 0 only when lastDir is set.
	 */
	ViewPager viewPager;
	private View.OnClickListener clickListener;
	private PagerAdapter pagerAdapter;
	File currentDir;
	/**
	 * Clipboard shared by every browser: copySelection sets it, confirmPaste and updatePasteCount
	 * read it, and null means nothing is copied.
	 */
	static File[] selectedFiles;
	/**
	 * resetDirectory sets this to the same empty-path File that it puts in currentDir.
	 */
	File lastDir;
	/**
	 * The sort dialog shows 1 as increasing order and any other value as decreasing.
	 */
	int sortOrder = 1;
	/**
	 * Always one of the three comparators below, because showSortOptions finds the checked radio
	 * button by comparing references.
	 */
	Comparator sortComparator;
	Comparator sortByName;
	Comparator sortByLength;
	Comparator sortByLastModified;
	TextView pathDisplay;
	GridView gridView;
	GridView parentGridView;
	/**
	 * Shares indexes with checkedItems, so index i of the flags selects currentFiles[i].
	 */
	File[] currentFiles;
	File[] listedFiles;
	AsyncImageAdapter gridAdapter;
	AsyncImageAdapter parentGridAdapter;
	Handler loadHandler;
	/**
	 * Non-null only in selection mode, where its length is currentFiles.length at the moment the
	 * mode was entered.
	 */
	boolean[] checkedItems;
	FrameLayout gridContainer;
	private View layoutView;
	private View.OnKeyListener keyListener;
	private View previousButton;
	private View refreshButton;
	private View selectButton;
	private View pasteButton;
	private View newFolderButton;
	private View viewButton;
	private View sortButton;
	private TextView pasteCountText;
	View selectToolsBack;
	View placeholderView;
	View normalTools;
	View moreButton;
	View selectTools;
	private View selectToolsCopy;
	private View selectToolsDelete;
	private View selectToolsRename;
	DottedProgressBar progressBar;
	private AdapterView.OnItemClickListener itemClickListener;
	private ViewPager.OnPageChangeListener pageChangeListener;
	Overlay overlay;

	@Override
	public final String serialize() {
		// Returns the path that restoreState later receives; if currentDir is still null, the
		// exception is caught and an empty string is returned.
		String path;
		try {
			path = currentDir.getAbsolutePath();
		} catch (Error e) {
			ErrorReporter.report();
			path = "";
		} catch (Exception e) {
			ErrorReporter.report();
			path = "";
		}

		return path;
	}

	@Override
	public final int getType() {
		return 101;
	}

	/**
	 * The listeners and comparators are built before the try, so they exist even when inflating
	 * the layout fails. Inside the try, the browser joins instances first and then builds both
	 * grids with the same view mode read from settings. Only the main grid gets the item click
	 * listener and the key listener. The constructor ends with updatePasteCount so a new browser
	 * shows a clipboard filled earlier in another browser.
	 */
	private FileBrowser(WS service) {
		super(service);
		this.clickListener = new ToolbarClickListener(this);
		this.itemClickListener = new ItemClickListener(this);
		this.pageChangeListener = new PageChangeListener(this);
		this.pagerAdapter = new FileBrowserPagerAdapter(this);
		this.sortByName = new NameComparator(this);
		this.sortByLength = new SizeComparator(this);
		this.sortByLastModified = new DateComparator(this);
		this.sortComparator = this.sortByName;
		this.keyListener = new BackKeyListener(this);

		try {
			instances.add(this);
			this.layoutView = View.inflate(this.service.getThemedContext(),
					R.layout.filebrowser_layout, null);
			this.pathDisplay = (TextView) this.layoutView
					.findViewById(R.id.filebrowser_path_display);
			int viewMode = this.service.getSettings().getInt(
					IntKey.KEY_FILEBROWSER_DEFAULT_VIEW);
			this.gridView = this.createGridView();
			this.gridAdapter = new FileGridAdapter(this, this.service,
					this.gridView, viewMode);
			this.gridView.setAdapter(this.gridAdapter);
			this.parentGridView = this.createGridView();
			this.parentGridAdapter = new FileGridAdapter(this, this.service,
					this.parentGridView, viewMode);
			this.parentGridView.setAdapter(this.parentGridAdapter);
			this.gridContainer = (FrameLayout) this.layoutView
					.findViewById(R.id.filebrowser_gridview_container);
			this.viewPager = new ViewPager(service);
			this.viewPager.setAdapter(this.pagerAdapter);
			// Opens on page 1 without animation, leaving page 0 for the previous page.
			this.viewPager.setCurrentItem(1, false);
			this.viewPager.setOnPageChangeListener(this.pageChangeListener);
			this.gridContainer.addView(this.viewPager);
			this.gridView.setOnItemClickListener(this.itemClickListener);
			this.normalTools = this.layoutView
					.findViewById(R.id.filebrowser_normal_tools);
			this.previousButton = this.layoutView
					.findViewById(R.id.filebrowser_previous);
			this.refreshButton = this.layoutView
					.findViewById(R.id.filebrowser_refresh);
			this.selectButton = this.layoutView
					.findViewById(R.id.filebrowser_select);
			this.pasteButton = this.layoutView
					.findViewById(R.id.filebrowser_paste);
			this.newFolderButton = this.layoutView
					.findViewById(R.id.filebrowser_newfolder);
			this.viewButton = this.layoutView.findViewById(R.id.filebrowser_view);
			this.sortButton = this.layoutView.findViewById(R.id.filebrowser_sort);
			this.moreButton = this.layoutView.findViewById(R.id.filebrowser_more);
			this.selectTools = this.layoutView
					.findViewById(R.id.filebrowser_select_tools);
			this.selectToolsBack = this.layoutView
					.findViewById(R.id.filebrowser_select_tools_back);
			this.selectToolsCopy = this.layoutView
					.findViewById(R.id.filebrowser_select_tools_copy);
			this.selectToolsDelete = this.layoutView
					.findViewById(R.id.filebrowser_select_tools_delete);
			this.pasteCountText = (TextView) this.layoutView
					.findViewById(R.id.filebrowser_paste_count);
			this.selectToolsRename = this.layoutView
					.findViewById(R.id.filebrowser_select_tools_rename);
			this.progressBar = (DottedProgressBar) this.layoutView
					.findViewById(R.id.filebrowser_layout_dotted_progress_bar);
			this.previousButton.setOnClickListener(this.clickListener);
			this.refreshButton.setOnClickListener(this.clickListener);
			this.selectButton.setOnClickListener(this.clickListener);
			this.newFolderButton.setOnClickListener(this.clickListener);
			this.pasteButton.setOnClickListener(this.clickListener);
			this.viewButton.setOnClickListener(this.clickListener);
			this.sortButton.setOnClickListener(this.clickListener);
			this.moreButton.setOnClickListener(this.clickListener);
			this.selectToolsBack.setOnClickListener(this.clickListener);
			this.selectToolsCopy.setOnClickListener(this.clickListener);
			this.selectToolsDelete.setOnClickListener(this.clickListener);
			this.selectToolsRename.setOnClickListener(this.clickListener);
			this.setContentView(this.layoutView);
			this.setOnKeyListener(this.keyListener);
			this.layoutView.setOnKeyListener(this.keyListener);
			this.gridView.setOnKeyListener(this.keyListener);
			this.updatePasteCount();
		} catch (Error e) {
			// The report is wrapped again so that a failure inside ErrorReporter is itself
			// reported and does not escape the constructor.
			try {
				ErrorReporter.report();
			} catch (Error e1) {
				ErrorReporter.report();
			} catch (Exception e1) {
				ErrorReporter.report();
			}
		} catch (Exception e) {
			try {
				ErrorReporter.report();
			} catch (Error e1) {
				ErrorReporter.report();
			} catch (Exception e1) {
				ErrorReporter.report();
			}
		}

	}

	/**
	 * A navigation failure is reported without failing construction, so the browser still exists
	 * with no directory listed.
	 */
	public FileBrowser(WS service, String currentPath) {
		this(service);

		try {
			this.navigateTo(currentPath);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	/**
	 * Leaves selection mode before moving up, since the checked flags refer to the old listing. At
	 * the root getParentFile gives null, and navigateTo maps null to "/", so the root is listed
	 * again.
	 */
	static void goToParent(FileBrowser browser) {
		try {
			if (browser.mode == 204) {
				browser.selectToolsBack.performClick();
			}
			if (browser.currentDir != null) {
				browser.navigateTo(browser.currentDir.getParentFile());
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * An iconSize of 2 picks the large drawables and any other value picks the small ones. Folders
	 * are checked first, then the MIME type is tested by substring in the order image, audio,
	 * video, text; for example "photo.JPG" maps to "image/jpeg" and gets the image icon. An empty
	 * MIME type, no match or any exception ends with the unknown icon.
	 */
	protected static int getFileIcon(File file, int iconSize) {
		boolean hires = iconSize == 2;

		try {
			if (file.isDirectory()) {
				if (hires) {
					return R.drawable.ic_filetype_folder;
				} else {
					return R.drawable.ic_filetype_folder_s;
				}
			}

			String mime = getMimeType(file.getName());
			if (mime.contains("image")) {
				if (hires) {
					return R.drawable.ic_filetype_image;
				}

				return R.drawable.ic_filetype_image_s;
			}

			if (mime.contains("audio")) {
				if (hires) {
					return R.drawable.ic_filetype_audio;
				}

				return R.drawable.ic_filetype_audio_s;
			}

			if (mime.contains("video")) {
				if (hires) {
					return R.drawable.ic_filetype_video;
				}

				return R.drawable.ic_filetype_video_s;
			}

			if (mime.contains("text")) {
				if (hires) {
					return R.drawable.ic_filetype_text;
				}

				return R.drawable.ic_filetype_text_s;
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

		if (hires) {
			return R.drawable.ic_filetype_unknown;
		} else {
			return R.drawable.ic_filetype_unknown_s;
		}
	}

	/**
	 * Finds the MediaStore video row whose _data column equals the path and uses its _id to fetch
	 * a thumbnail, so a file the media index does not know gives null.
	 */
	private static Bitmap getVideoThumbnail(ContentResolver cr, String path) {
		Cursor cursor = null;
		Bitmap bm = null;

		try {
			cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { "_id" }, "_data=?",
					new String[] { path }, null);
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				// MICRO_KIND is tried first, with a fallback to MINI_KIND when it yields nothing.
				bm = MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
				if (bm == null) {
					bm = MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MINI_KIND,
							null);
				}
			} else {
				bm = null;
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

		// a missing cursor is reported here as well
		try {
			cursor.close();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

		return bm;
	}

	/**
	 * Multiplies by 100 so two decimals survive the integer division by 1024, which repeats while
	 * the value exceeds 1000.00 units and at most four times. Example: 1,500,000 bytes gives
	 * 150,000,000, then 146,484, then 143, so the result is "1.43 MB"; 500 bytes stays at 50,000
	 * and gives "500.00 B". String.format uses the default locale, so the decimal separator may
	 * differ. If formatting fails, the scaled integer is returned without a unit.
	 */
	public static String formatSize(long size) {
		int index = 0;
		long scaled = 100L * size;

		try {
			for (; scaled > 100000L && index <= 3; ++index) {
				scaled /= 1024L;
			}

			return String.format("%.2f", Double.valueOf(scaled / 100.0D))
					+ SIZE_UNITS[index];
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

		return String.valueOf(scaled);
	}

	/**
	 * Animates to page 0, and only when a previous directory is set.
	 */
	static void showPreviousPage(FileBrowser browser) {
		try {
			if (browser.lastDir != null) {
				browser.viewPager.setCurrentItem(0, true);
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Re-lists each browser whose currentDir equals the folder according to File.equals, which
	 * compares paths. Each browser has its own try, so a failure in one does not stop the others
	 * from refreshing.
	 */
	public static void refreshBrowsers(File folder) {
		try {
			if (instances != null) {
				Iterator iterator = instances.iterator();

				while (iterator.hasNext()) {
					FileBrowser fb = (FileBrowser) iterator.next();

					try {
						if (folder.equals(fb.currentDir)) {
							fb.resetDirectory();
						}
					} catch (Error e) {
						ErrorReporter.report();
					} catch (Exception e) {
						ErrorReporter.report();
					}
				}
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	/**
	 * A null mime is replaced by the lower-cased type derived from the name, and the method calls
	 * itself; getMimeType never returns null, so that recursion stops after one step. With the
	 * open-here setting on, image, video, audio and text files go to the service with a type
	 * extra. With the setting off, any non-empty type goes to an external ACTION_VIEW activity. An
	 * empty type shows the view-as dialog.
	 */
	static void openFileAs(File file, String mime, WS service) {
		if (mime == null) {
			try {
				mime = getMimeType(file.getName()).toLowerCase(Locale.US);
				openFileAs(file, mime, service);
				return;
			} catch (Error e) {
				ErrorReporter.report();
			} catch (Exception e) {
				ErrorReporter.report();
			}
		}

		try {
			boolean openHere = service.getSettings().getBoolean(
					BooleanKey.KEY_FILEBROWSER_DEFAULT_OPEN_FILE_THIS);
			Intent intent;
			if (openHere && mime.contains("image")) {
				intent = new Intent(service, WS.class);
				intent.putExtra("type", 0x2b);
				intent.setData(Uri.fromFile(file));
				service.startService(intent);
			} else if (openHere && mime.contains("video")) {
				intent = new Intent(service, WS.class);
				intent.putExtra("type", 0x5b);
				intent.setData(Uri.fromFile(file));
				service.startService(intent);
			} else if (openHere && mime.contains("audio")) {
				intent = new Intent(service, WS.class);
				intent.putExtra("type", 0x51);
				intent.setData(Uri.fromFile(file));
				service.startService(intent);
			} else if (openHere && mime.contains("text")) {
				intent = new Intent(service, WS.class);
				intent.putExtra("type", 0x3e);
				intent.setData(Uri.fromFile(file));
				service.startService(intent);
			} else if (mime.equals("")) {
				(new CustomDialog(service, (byte) 0)).withTitle(
						R.string.FileBrowser_view_as).withItemsRes(
						R.array.FileBrowser_view_as_list,
						new OpenWithListener(file, service)).show();
			} else {
				try {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), mime);
					service.startActivity(intent);
					// Windows are closed only after startActivity returns, so a failed launch
					// leaves them open while the view-as dialog is shown.
					service.getViewManager().closeAll();
				} catch (Exception e) {
					// no app could open it: let the user pick a type
					openFileAs(file, "", service);
				}
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	/**
	 * Returns navigateTo's result, which is false only when the target was a file that got opened.
	 */
	static boolean openDirectory(FileBrowser browser, File dir) {
		return browser.navigateTo(dir);
	}

	/**
	 * Drops the browser's reference to the pending listing handler.
	 */
	static Handler clearLoadHandler(FileBrowser browser) {
		browser.loadHandler = null;
		return null;
	}

	/**
	 * Any size other than 2 selects the small icon set, and 0 is used here.
	 */
	protected static int getSmallFileIcon(File file) {
		return getFileIcon(file, 0);
	}

	/**
	 * Same lookup as getVideoThumbnail but against the image media table, trying the micro
	 * thumbnail first and the mini one only when that gives null.
	 */
	private static Bitmap getImageThumbnail(ContentResolver cr, String path) {
		Cursor cursor = null;
		Bitmap bm = null;

		try {
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { "_id" }, "_data=?",
					new String[] { path }, null);
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				bm = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
				if (bm == null) {
					bm = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND,
							null);
				}
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

		// a missing cursor is reported here as well
		try {
			cursor.close();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

		return bm;
	}

	/**
	 * Dispatches on a substring of the MIME type; any type other than image or video gives null.
	 */
	static Bitmap getThumbnail(ContentResolver cr, String path, String mime) {
		try {
			if (mime.contains("image")) {
				return getImageThumbnail(cr, path);
			}

			if (mime.contains("video")) {
				return getVideoThumbnail(cr, path);
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

		return null;
	}

	/**
	 * The extension is taken after the last dot, and only when that dot is not the first
	 * character, so ".nomedia" has none and "archive.tar.gz" gives "gz". Unknown extensions, names
	 * without one and failures all return an empty string, never null.
	 */
	public static String getMimeType(String fileName) {
		String type = null;

		try {
			String extension = "";
			int dotPos = fileName.lastIndexOf('.');
			if (dotPos > 0) {
				extension = fileName.substring(dotPos + 1).toLowerCase(
						Locale.ENGLISH);
			}

			if (extension != null) {
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				type = mime.getMimeTypeFromExtension(extension);
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

		return type == null ? "" : type;
	}

	/**
	 * A positive newState shows the selection tools: the normal toolbar slides up by its own
	 * height while the selection tools fade in. Any other value runs both animations in reverse.
	 * The incoming view is made visible right away so it can be seen during the 250 ms animations,
	 * which share that duration so they finish together.
	 */
	private void animateToolbar(int newState) {
		try {
			boolean show = newState > 0;
			TranslateAnimation anim;
			if (show) {
				anim = new TranslateAnimation(0.0F, 0.0F, 0.0F,
						(float) (-this.normalTools.getHeight()));
			} else {
				anim = new TranslateAnimation(0.0F, 0.0F,
						(float) (-this.normalTools.getHeight()), 0.0F);
			}

			anim.setAnimationListener(new VisibilityAnimationListener(this,
					show));
			anim.setDuration(250L);
			this.normalTools.startAnimation(anim);
			AlphaAnimation fadeAnim;
			if (show) {
				fadeAnim = new AlphaAnimation(0.0F, 1.0F);
			} else {
				fadeAnim = new AlphaAnimation(1.0F, 0.0F);
			}

			fadeAnim.setDuration(250L);
			this.selectTools.startAnimation(fadeAnim);
			if (show) {
				this.selectTools.setVisibility(View.VISIBLE);
			} else {
				this.normalTools.setVisibility(View.VISIBLE);
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	/**
	 * Any mode other than 202 is treated as selection mode and takes the exit branch. Entering
	 * creates all-false flags sized to the current listing, then shows and unchecks the checkbox
	 * in each grid child that is currently attached. Leaving drops the flags and hides those
	 * checkboxes.
	 */
	static void toggleSelectMode(FileBrowser browser) {
		try {
			if (browser.mode == 202) {
				browser.checkedItems = new boolean[browser.currentFiles.length];
				for (int i = browser.gridView.getChildCount() - 1; i >= 0; i--) {
					CheckBox box = (CheckBox) browser.gridView.getChildAt(i)
							.findViewById(R.id.items_checkbox);
					box.setVisibility(View.VISIBLE);
					box.setChecked(false);
				}
				browser.animateToolbar(1);
				browser.mode = 204;
			} else {
				browser.checkedItems = null;
				for (int i = browser.gridView.getChildCount() - 1; i >= 0; i--) {
					browser.gridView.getChildAt(i)
							.findViewById(R.id.items_checkbox)
							.setVisibility(View.GONE);
				}
				browser.animateToolbar(-1);
				browser.mode = 202;
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * A null dir means the root. A file is opened, the window is hidden and the method returns
	 * false. A missing path shows a dialog, then walks up to the nearest existing ancestor and
	 * lists that instead. A directory starts a background listing and returns true before the
	 * listing has finished.
	 */
	private boolean navigateTo(File dir) {
		File d;

		if (dir == null) {
			try {
				d = new File("/");
			} catch (Error e) {
				ErrorReporter.report();
				// When even the root File cannot be built, nothing is listed, but true is still
				// returned.
				return true;
			} catch (Exception e) {
				ErrorReporter.report();
				return true;
			}
		} else {
			d = dir;
		}

		try {
			if (d.isFile()) {
				openFile(d, this.service);
				this.service.getViewManager().hideWindow(this, false);
				return false;
			}

			if (!d.exists()) {
				(new CustomDialog(this.service, (byte) 0))
						.withMessage(R.string.FileBrowser_file_not_exist)
						.withTitle(d.getName()).withPositiveButton(
								R.string.CLOSE, null).show();

				// fall back to the nearest existing ancestor
				for (; !d.exists(); d = d.getParentFile()) {
					;
				}

				return this.navigateTo(d);
			}

			// The handler is kept in loadHandler until clearLoadHandler drops it.
			ListingHandler handler = new ListingHandler(this, d);
			this.loadHandler = handler;
			(new ListingThread(this, handler, d)).start();
			return true;
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

		return true;
	}

	private boolean navigateTo(String dir) {
		return this.navigateTo(new File(dir));
	}

	/**
	 * Fills the clipboard from the end so it keeps listing order. Example: flags {F,T,F,T} give a
	 * count of 2; i=3 fills slot 1 and i=1 fills slot 0. With nothing checked the clipboard is
	 * cleared to null. The paste count is then updated in every open browser, and selection mode
	 * is left through the back button.
	 */
	static void copySelection(FileBrowser browser) {
		try {
			int count = 0;
			boolean[] checked = browser.checkedItems;
			int length = checked.length;
			for (int i = 0; i < length; i++) {
				if (checked[i]) {
					count++;
				}
			}
			selectedFiles = null;
			if (count > 0) {
				selectedFiles = new File[count];
				for (int i = browser.checkedItems.length - 1; i >= 0; i--) {
					if (browser.checkedItems[i]) {
						count--;
						selectedFiles[count] = browser.currentFiles[i];
					}
				}
			}
			for (Object instance : instances) {
				((FileBrowser) instance).updatePasteCount();
			}
			browser.selectToolsBack.performClick();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Does nothing when the clipboard is empty. Each clipboard file gets a pre-checked box whose
	 * index matches selectedFiles, so the paste listener can skip the files the user unchecks.
	 */
	static void confirmPaste(FileBrowser browser) {
		try {
			if (selectedFiles != null && selectedFiles.length != 0) {
				CheckBox[] boxes = new CheckBox[selectedFiles.length];
				LinearLayout layout = new LinearLayout(browser.service);
				layout.setOrientation(LinearLayout.VERTICAL);
				for (int i = 0; i < boxes.length; i++) {
					boxes[i] = new CheckBox(browser.service);
					boxes[i].setText(selectedFiles[i].getName());
					boxes[i].setChecked(true);
					layout.addView(boxes[i]);
				}
				ScrollView view = new ScrollView(browser.service);
				view.addView(layout);
				(new CustomDialog(browser.service, (byte) 0))
						.withTitle(R.string.FileBrowser_paste_confirm)
						.withCustomView(view)
						.withNegativeButton(R.string.NO, null)
						.withPositiveButton(R.string.YES,
								new PasteSelectedListener(browser, boxes))
						.show();
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Collects the checked files in listing order the same way copySelection does. The box array
	 * and the file array share indexes, which lets the delete listener act only on the entries
	 * that are still checked.
	 */
	static void confirmDelete(FileBrowser browser) {
		File[] files = null;
		try {
			boolean[] checked = browser.checkedItems;
			int length = checked.length;
			int count = 0;
			for (int i = 0; i < length; i++) {
				if (checked[i]) {
					count++;
				}
			}
			if (count > 0) {
				files = new File[count];
				for (int i = browser.checkedItems.length - 1; i >= 0; i--) {
					if (browser.checkedItems[i]) {
						count--;
						files[count] = browser.currentFiles[i];
					}
				}
			}
			if (files != null && files.length != 0) {
				CheckBox[] boxes = new CheckBox[files.length];
				LinearLayout layout = new LinearLayout(browser.service);
				layout.setOrientation(LinearLayout.VERTICAL);
				for (int i = 0; i < boxes.length; i++) {
					boxes[i] = new CheckBox(browser.service);
					boxes[i].setText(files[i].getName());
					boxes[i].setChecked(true);
					layout.addView(boxes[i]);
				}
				ScrollView view = new ScrollView(browser.service);
				view.addView(layout);
				(new CustomDialog(browser.service, (byte) 0))
						.withTitle(R.string.FileBrowser_delete_confirm)
						.withCustomView(view)
						.withNegativeButton(R.string.NO, null)
						.withPositiveButton(R.string.YES,
								new DeleteSelectedListener(browser, boxes, files))
						.show();
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Focus is requested after the dialog is shown, so the name field holds the cursor when the
	 * dialog opens.
	 */
	static void promptNewFolder(FileBrowser browser) {
		try {
			EditText text = new EditText(browser.service);
			text.applyStyle();
			text.setSingleLine();
			(new CustomDialog(browser.service, (byte) 0))
					.withTitle(R.string.FileBrowser_newfolder_name)
					.withCustomView(text)
					.withNegativeButton(R.string.CANCEL, null)
					.withPositiveButton(R.string.OK,
							new NewFolderListener(browser, text)).show();
			text.requestFocus();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Shows one single-line field per checked file, filled with its current name. The files and
	 * texts arrays share indexes, so the rename listener can pair each file with its new name.
	 */
	static void promptRename(FileBrowser browser) {
		try {
			boolean[] checked = browser.checkedItems;
			int length = checked.length;
			int count = 0;
			for (int i = 0; i < length; i++) {
				if (checked[i]) {
					count++;
				}
			}
			if (count != 0) {
				File[] files = new File[count];
				for (int i = browser.checkedItems.length - 1; i >= 0; i--) {
					if (browser.checkedItems[i]) {
						count--;
						files[count] = browser.currentFiles[i];
					}
				}
				LinearLayout layout = new LinearLayout(browser.service);
				layout.setOrientation(LinearLayout.VERTICAL);
				EditText[] texts = new EditText[files.length];
				for (int i = 0; i < files.length; i++) {
					texts[i] = new EditText(browser.service);
					texts[i].applyStyle();
					texts[i].setSingleLine();
					texts[i].setText(files[i].getName());
					layout.addView(texts[i]);
				}
				ScrollView view = new ScrollView(browser.service);
				view.addView(layout);
				(new CustomDialog(browser.service, (byte) 0))
						.withTitle(R.string.FileBrowser_rename)
						.withCustomView(view)
						.withNegativeButton(R.string.CANCEL, null)
						.withPositiveButton(R.string.OK,
								new RenameListener(browser, files, texts))
						.show();
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Both adapters are toggled together so the two pager pages keep the same layout.
	 */
	static void toggleViewMode(FileBrowser browser) {
		try {
			browser.gridAdapter.toggleLayout();
			browser.parentGridAdapter.toggleLayout();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Pre-checks the radio buttons from the current comparator, matched by reference, and from the
	 * current order. The listener gets both groups so it can read the choice when OK is pressed.
	 */
	static void showSortOptions(FileBrowser browser) {
		try {
			View view = View.inflate(browser.service,
					R.layout.filebrowser_sort_options_layout, null);
			RadioGroup sortBy = (RadioGroup) view
					.findViewById(R.id.filebrowser_sort_options_layout_sortby);
			RadioGroup stepBy = (RadioGroup) view
					.findViewById(R.id.filebrowser_sort_options_layout_stepby);
			if (browser.sortComparator == browser.sortByName) {
				((RadioButton) sortBy
						.findViewById(R.id.filebrowser_sort_options_layout_sortby_name))
						.setChecked(true);
			} else if (browser.sortComparator == browser.sortByLength) {
				((RadioButton) sortBy
						.findViewById(R.id.filebrowser_sort_options_layout_sortby_length))
						.setChecked(true);
			} else if (browser.sortComparator == browser.sortByLastModified) {
				((RadioButton) sortBy
						.findViewById(R.id.filebrowser_sort_options_layout_sortby_last_modified))
						.setChecked(true);
			}
			if (browser.sortOrder == 1) {
				((RadioButton) stepBy
						.findViewById(R.id.filebrowser_sort_options_layout_stepby_increase))
						.setChecked(true);
			} else {
				((RadioButton) stepBy
						.findViewById(R.id.filebrowser_sort_options_layout_stepby_decrease))
						.setChecked(true);
			}
			(new CustomDialog(browser.service, (byte) 0))
					.withCustomView(view)
					.withNegativeButton(R.string.CANCEL, null)
					.withPositiveButton(R.string.OK,
							new SortOptionsListener(browser, sortBy, stepBy))
					.show();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	static void showMoreMenu(FileBrowser browser) {
		// The popup is anchored to the more button.
		new FileMoreMenu(browser, browser.service).showMenu(browser.moreButton, 1);
	}

	static PopupPanel clearPopupPanel(FileBrowser browser) {
		// Clears activeMenu, a field this class inherits.
		browser.activeMenu = null;
		return null;
	}

	static Overlay clearOverlay(FileBrowser browser) {
		browser.overlay = null;
		return null;
	}

	/**
	 * Shows the number of copied files, or blank text when the clipboard is null.
	 */
	final void updatePasteCount() {
		try {
			if (selectedFiles != null) {
				this.pasteCountText.setText("" + selectedFiles.length);
			} else {
				this.pasteCountText.setText("");
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	/**
	 * Re-lists the current directory and is used by refreshBrowsers.
	 */
	final void resetDirectory() {
		try {
			// Leaves selection mode first, as goToParent does: the checked flags follow the old
			// listing's indexes.
			if (this.mode == 204) {
				this.selectToolsBack.performClick();
			}
			// Saves the directory, puts one empty-path File in both currentDir and lastDir, and
			// then navigates back to the saved directory.
			File dir = this.currentDir;
			this.currentDir = new File("");
			this.lastDir = this.currentDir;
			this.navigateTo(dir);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	/**
	 * Both the current grid and the parent grid are refreshed.
	 */
	final void refreshLists() {
		try {
			this.gridAdapter.refresh();
			this.parentGridAdapter.refresh();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	/**
	 * Both grids are built here with fast scrolling, a transparent cache colour hint and the
	 * file-browser selector.
	 */
	private GridView createGridView() {
		GridView simpleView = new GridView(this.service);
		simpleView.setFastScrollEnabled(true);
		simpleView.setCacheColorHint(Color.TRANSPARENT);
		simpleView.setSelector(R.drawable.selector_filebrowser);
		return simpleView;
	}

	/**
	 * Passes a null type, so openFileAs derives the type from the file name.
	 */
	protected void openFile(File file, WS service) {
		try {
			openFileAs(file, null, service);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	/**
	 * Receives the path produced by serialize.
	 */
	@Override
	public final void restoreState(String folder) {
		try {
			this.navigateTo(folder);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	/**
	 * A pull at least as tall as the toolbar plus the path display enters selection mode by
	 * clicking the select button. In selection mode such a pull does nothing, and smaller pulls go
	 * to the base class.
	 */
	@Override
	protected final void onOverscroll(int deltaX, int deltaY) {
		try {
			if (deltaY >= this.normalTools.getHeight()
					+ this.pathDisplay.getHeight()) {
				if (this.mode == 202) {
					this.selectButton.performClick();
				}
			} else {
				super.onOverscroll(deltaX, deltaY);
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	/**
	 * Refreshes the lists first and then removes this browser from instances, so refreshBrowsers
	 * and copySelection stop touching it.
	 */
	@Override
	public void onDestroy() {
		try {
			this.refreshLists();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

		try {
			instances.remove(this);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	@Override
	public final String getTitle() {
		return "FileBrowser";
	}

	/**
	 * Invalidates only the current directory's grid, not the parent grid.
	 */
	public final void notifyDataChanged() {
		try {
			this.gridAdapter.notifyDataSetInvalidated();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}
}
