/*
 * Image browser panel that lists the device's pictures from the MediaStore, groups them by parent
 * folder and shows each folder as a stack of tilted thumbnails. The constructor starts
 * MediaQueryThread, which runs queryMediaStore and then buildFolderIndex and posts to
 * reloadHandler. Those two steps fill ids and paths, then folderNames, fileIconIds, filePaths and
 * cache, which loadBitmap and createIcon read. On each page change, onPageChanged loads the
 * previous, current and next images into a three-view strip through ThumbnailLoader threads.
 * ThumbnailHandler then keeps each result in prevBitmap, currentBitmap or nextBitmap.
 */
package com.sun.mrfloat.compoments;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.ToolBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PhotoAlbumViewer extends FileBrowserPanel {
	/**
	 * Each strip view's id holds the index into filePaths that it shows or is loading, so
	 * onPageChanged reloads a slot only when that index changes; Integer.MIN_VALUE marks a slot
	 * that failed or has no neighbour.
	 */
	ImageView prevView;
	ImageView currentView;
	ImageView nextView;
	/**
	 * The newest loader started for each slot; ThumbnailLoader.isCurrentTarget compares against
	 * these so that results from older loaders are dropped.
	 */
	Thread prevLoader;
	Thread currentLoader;
	Thread nextLoader;
	/**
	 * The bitmap each slot now shows; ThumbnailHandler recycles the old one when it replaces it.
	 */
	Bitmap prevBitmap;
	Bitmap currentBitmap;
	Bitmap nextBitmap;
	LinearLayout strip;
	ScrollView scroller;
	int position = -1;

	protected final Handler reloadHandler = new ReloadHandler(this);
	/**
	 * Parallel lists filled by queryMediaStore: entry i of ids is the media row id of the image at
	 * entry i of paths, with the newest id first.
	 */
	protected ArrayList ids = null;
	protected ArrayList paths = null;
	boolean switching = false;
	private Paint paint = new Paint();

	public PhotoAlbumViewer(WS service) {
		super(service);
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		try {
			// The media query runs off the calling thread, and its result arrives through
			// reloadHandler. It starts here, once this class's fields (reloadHandler, ids, paths)
			// are set; init() runs from the FileBrowserPanel constructor before them.
			new MediaQueryThread(this).start();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	void scrollTo(int y, boolean anim) {
		try {
			currentView.post(new PageSwitchTask(this, anim, y));
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
	
	/**
	 * Gives the tilt in degrees for the card at a given level. It stays the same for one folder
	 * key on one viewer, because the seed is offset by this object's hashCode. Level 0 always
	 * yields 0, since (x * 0 + 5) % 10 - 5 is 0, so the top card stays straight. On other levels
	 * the sign flips for odd levels, and a result no larger than the level is retried with the
	 * seed advanced again.
	 */
	private int computeJitter(int seed, int level) {
		int jitter;
		try {
			seed += hashCode();
			int base = (seed * 2468 % 13579 * level + 5) % 10 - 5;
			int factor = (level % 2 == 0) ? 1 : -1;
			jitter = base * factor;
			if(Math.abs(jitter) <= level && level != 0)
				jitter = computeJitter(seed, level);
		} catch (Exception e) {
			jitter = 1;
		}
		return jitter;
	}

	/**
	 * Groups file indexes by parent folder and needs ids and paths from queryMediaStore first. For
	 * /a/x.jpg, /b/y.jpg and /a/z.jpg, folderNames becomes [/a, /b], and cache maps the hash of /a
	 * to [0, 2] and the hash of /b to [1]. These indexes point into filePaths and fileIconIds,
	 * which keep query order.
	 */
	protected final void buildFolderIndex() {
		HashMap<Integer, ArrayList<Integer>> map = new HashMap<Integer, ArrayList<Integer>>();
		ArrayList list = new ArrayList();
		for(int i = 0; i < paths.size(); i++) {
			String path = (String) paths.get(i);
			// A path with no parent directory gives null here, and the next line then throws,
			// which ends the whole build.
			String parent = new File(path).getParent();
			int code = parent.hashCode();
			// Folders are told apart by the hash of the parent path, and only the first path seen
			// in a folder adds it to list, so each folder is listed once.
			ArrayList<Integer> indexes = map.get(code);
			if(indexes == null) {
				list.add(parent);// 不重复的
				indexes = new ArrayList<Integer>();
				map.put(code, indexes);
			}
			indexes.add(i);
		}
		this.folderNames = (String[]) list.toArray(new String[0]);
		// Sorting reorders only folderNames; cache is keyed by hash, not by position, so the loop
		// below still pairs each folder with its indexes.
		Arrays.sort(folderNames, new FolderNameComparator(this));
		this.fileIconIds = (Integer[]) ids.toArray(new Integer[0]);
		this.filePaths = (String[]) paths.toArray(new String[0]);
		cache = new HashMap<Integer, Integer[]>();
		for(String folder : folderNames) {
			cache.put(folder.hashCode(),
					map.get(folder.hashCode()).toArray(new Integer[0]));
		}
	}

	/**
	 * queryMediaStore takes its columns and source URI from these three overridable methods, so a
	 * subclass can run the same grouping on another MediaStore table.
	 */
	protected String idColumnName() {
		return MediaStore.Images.ImageColumns._ID;
	}

	protected String dataColumnName() {
		return MediaStore.Images.ImageColumns.DATA;
	}

	protected Uri mediaUri() {
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	public final void onResize(int width, int height) {
		contentView.post(new LayoutParamsTask(this, width, height));
		super.onResize(width, height);
	}

	@Override
	protected void openFile(File f) {
		try {
			Intent i = new Intent(service, WS.class);
			i.putExtra("type", 43);
			i.setDataAndType(Uri.fromFile(f), "image/*");
			service.startService(i);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	protected final String mimeTypeOf(String extName) {
		return extName;
	}

	/**
	 * Draws the icon for the folder whose path is key. Each card is 80% of the icon size and is
	 * drawn after a 10% shift, so for size 100 each 80-pixel card sits at offset (10, 10). Cards
	 * for indexes 3 down to 0 are drawn in that order, so the folder's first, newest image ends up
	 * on top.
	 */
	@Override
	protected final Bitmap loadBitmap(String key) {
		int size = folderAdapter.getIconSize();
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int childSize = (int) (size * 0.8);

		final int half = size / 2;

		Rect margin = marginRect(childSize);

		canvas.translate(size * 0.1f, size * 0.1f);

		// 取4张图片画至窗口
		int seed = 0;
		Integer[] indexes;
		// A null key gives index -1, for which createIcon fails and returns null, so one bare
		// background card is drawn. A key missing from cache leaves indexes null, every pass
		// throws and is swallowed, and the icon stays blank.
		if(key != null) {
			indexes = cache.get(key.hashCode());
			seed = key.hashCode();
		} else {
			indexes = new Integer[] { -1 };
		}
		for(int i = 3; i >= 0; i--) {
			try {
				// Folders with fewer than four images skip the missing levels, so a two-image
				// folder draws only indexes 1 and 0.
				if(i >= indexes.length) {
					continue;
				}
				Bitmap temp = createBackground(childSize);
				Canvas c = new Canvas(temp);

				try {
					Bitmap small = createIcon(indexes[i]);
					c.drawBitmap(small, new Rect(0, 0, small.getWidth(), small.getHeight()),
							margin, paint);
					small.recycle();
				} catch (Exception e) {
				}
				int degrees = computeJitter(seed, i);// 随机旋转
				// The rotation is undone after each card so the next card starts from the
				// unrotated canvas.
				canvas.rotate(degrees, half, half);
				canvas.drawBitmap(temp, 0, 0, paint);
				canvas.rotate(-degrees, half, half);
				temp.recycle();
			} catch (Exception e) {
			}
		}

		return bitmap;
	}

	@Override
	protected Bitmap createIcon(int index) {
		Bitmap bmp = null;
		try {
			ContentResolver cr = service.getContentResolver();
			// index picks a media row id from fileIconIds, and MediaStore returns that row's micro
			// thumbnail; after a reported failure, null is returned.
			bmp = MediaStore.Images.Thumbnails.getThumbnail(cr, fileIconIds[index],
					MediaStore.Images.Thumbnails.MICRO_KIND, null);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		return bmp;
	}

	/**
	 * position indexes fileIndexes, whose entries are indexes into filePaths. The neighbour slots
	 * load first. A neighbour out of range, as on the first page, throws, and that slot is set to
	 * MIN_VALUE with the cancel icon, while the current slot has no such local fallback.
	 */
	@Override
	protected final void onPageChanged(int position) {
		try {
			this.position = position;
			try {
				ImageView prev = prevView;
				int i = fileIndexes[position - 1];
				if(prev.getId() != i) {
					prev.setImageResource(R.drawable.ic_action_cancel);
					String path = filePaths[i];
					File f = new File(path);
					// A path that is missing on disk is replaced by what WS.resolvePath returns
					// for its file Uri before loading.
					if(!f.exists()) {
						path = WS.resolvePath(service, Uri.fromFile(f));
					}
					Intent intent = new Intent();
					intent.setData(Uri.fromFile(new File(path)));
					String imagepath = intent.getData().getPath();

					prevLoader = new ThumbnailLoader(this, imagepath, prev);
					prevLoader.start();
					// The id is set right after the loader starts, so a repeat call for the same
					// index does not start a second load.
					prev.setId(i);
					prev.invalidate();
				}
			} catch (Exception e) {
				try {
					prevView.setId(Integer.MIN_VALUE);
					prevView.setImageResource(R.drawable.ic_action_cancel);
				} catch (Exception e2) {
				}
			}
			try {
				int i = fileIndexes[position + 1];
				ImageView next = nextView;
				if(next.getId() != i) {
					next.setImageResource(R.drawable.ic_action_cancel);
					String path = filePaths[i];
					File f = new File(path);
					if(!f.exists()) {
						path = WS.resolvePath(service, Uri.fromFile(f));
					}
					Intent intent = new Intent();
					intent.setData(Uri.fromFile(new File(path)));
					String imagepath = intent.getData().getPath();

					nextLoader = new ThumbnailLoader(this, imagepath, next);
					nextLoader.start();
					next.setId(i);
					next.invalidate();
				}
			} catch (Exception e) {
				try {
					nextView.setId(Integer.MIN_VALUE);
					nextView.setImageResource(R.drawable.ic_action_cancel);
				} catch (Exception e2) {
				}
			}
			ImageView current = currentView;
			int i = fileIndexes[position];

			String path = filePaths[i];
			File f = new File(path);
			if(!f.exists()) {
				path = WS.resolvePath(service, Uri.fromFile(f));
			}
			Intent intent = new Intent();
			intent.setData(Uri.fromFile(new File(path)));
			String imagepath = intent.getData().getPath();

			if(current.getId() != i) {
				current.setImageResource(R.drawable.ic_action_cancel);
				currentLoader = new ThumbnailLoader(this, imagepath, current);
				currentLoader.start();
				current.setId(i);
			}

			scrollTo(ScrollTarget.CURRENT, false);

			// A new listener bound to the current imagepath and index replaces the old one on all
			// six header actions, so they act on the image now shown.
			PhotoAlbumHeaderClickListener listener = new PhotoAlbumHeaderClickListener(this, imagepath, i);
			headerView.findViewById(R.id.imagebrowser_layout_edit).setOnClickListener(
					listener);
			headerView.findViewById(R.id.imagebrowser_layout_share).setOnClickListener(
					listener);
			headerView.findViewById(R.id.imagebrowser_layout_for_photoalbumviewer_run)
					.setOnClickListener(listener);
			headerView.findViewById(R.id.imagebrowser_layout_for_photoalbumviewer_addtoshortcut)
					.setOnClickListener(listener);
			headerView.findViewById(R.id.imagebrowser_layout_for_photoalbumviewer_detail)
					.setOnClickListener(listener);
			headerView.findViewById(R.id.imagebrowser_layout_for_photoalbumviewer_delete)
					.setOnClickListener(listener);
			pager.setCurrentItem(2);

		} catch (Error e) {
			// Only an Error marks the current slot as failed; an Exception, such as a bad
			// position, is only reported and leaves the slot as it was.
			try {
				currentView.setId(Integer.MIN_VALUE);
				currentView.setImageResource(R.drawable.ic_action_cancel);
			} catch (Exception e2) {
			}
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public void onShow() {
		super.onShow();
	}

	@Override
	public String getTitle() {
		return "PhotoAlbumViewer";
	}

	@Override
	public void onHide() {
	}

	@Override
	public int getType() {
		return 162;
	}

	@Override
	protected boolean hasHeaderView() {
		return true;
	}

	@Override
	protected final View createHeaderView() {
		View view = null;
		try {
			LinearLayout panel = new LinearLayout(service);
			panel.setOrientation(LinearLayout.VERTICAL);
			strip = panel;
			ImageView prev = new ImageView(service);
			prevView = prev;
			panel.addView(prev);
			ImageView current = new ImageView(service);
			currentView = current;
			panel.addView(current);
			ImageView next = new ImageView(service);
			nextView = next;
			panel.addView(next);
			ScrollView scroller = new SwipeScrollView(this, service);
			scroller.setVerticalScrollBarEnabled(false);
			scroller.addView(panel);
			scroller.setSmoothScrollingEnabled(true);
			this.scroller = scroller;

			view = View.inflate(service, R.layout.imagebrowser_layout_for_photoalbumviewer, null);
			((FrameLayout) view.findViewById(R.id.imagebrowser_layout_container)).addView(scroller);
			ToolBar toolbar = (ToolBar) view
					.findViewById(R.id.imagebrowser_layout_toolbar_scrollview);
			toolbar.setContentColor(WS.getTypeColor(162));
		} catch (Error | Exception e) {
			ErrorReporter.report();
			// If building the header fails, an empty View is returned so the caller still gets a
			// non-null view.
			view = new View(service);
		}
		return view;
	}

	/**
	 * Rows come back ordered by id, highest first. If the query returns null, the lists are
	 * already empty when getCount throws, so buildFolderIndex builds an empty index. If the query
	 * itself throws, ids and paths keep their previous values.
	 */
	protected final void queryMediaStore() {
		try {
			ContentResolver cr = service.getContentResolver();
			String[] cols = new String[] { idColumnName(), dataColumnName() };
			// 按照ID倒序排列
			Cursor cursor = cr.query(mediaUri(), cols, null, null, idColumnName() + " DESC");
			ids = new ArrayList();
			paths = new ArrayList();
			for(int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				int id = cursor.getInt(cursor.getColumnIndex(idColumnName()));
				ids.add(id);
				String path = cursor.getString(cursor.getColumnIndex(dataColumnName()));
				paths.add(path);
			}
			cursor.close();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
