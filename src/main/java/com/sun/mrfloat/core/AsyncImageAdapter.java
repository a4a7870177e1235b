/*
 * Feeds a GridView whose cells show an item's name and a bitmap that an ImageLoadTask loads on the
 * thread pool. getView builds or reuses a cell for the current style and lets the subclass bind
 * the text. bindImage then cancels the cell's old load and shows a cached bitmap, starts a new
 * task tagged on the ImageView, or asks the subclass for a fallback. The task's result comes back
 * through onTaskDone, which caches it by position while the items array is unchanged and shows it
 * only if the task is still the ImageView's tag. setItems, refresh, setMode and release all cancel
 * the visible loads and empty the cache.
 */
package com.sun.mrfloat.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;

/**
 * Grid adapter whose cells show an image loaded off the UI thread. Display style 0 shows small
 * icons, 1 a list with a detail line, 2 large previews. Subclasses bind the text and load the
 * bitmap; loaded bitmaps are cached by position until the items change.
 */
public abstract class AsyncImageAdapter extends BaseAdapter {

	/**
	 * Used as the Context for every view this adapter creates and for reading display metrics.
	 */
	final WS service;
	final GridView gridView;
	/**
	 * 0, 1 or 2. It is also stored as each cell's tag, so getView can tell a cell that was built
	 * for another style.
	 */
	int displayStyle;
	/**
	 * Null until setItems, and getCount then reports zero. onTaskDone compares it by reference to
	 * tell whether a finished load belongs to the current data.
	 */
	Object[] items;
	/**
	 * Keyed by position, not by item, so it must be emptied whenever the items or the style
	 * change. Example budget: with a 256 MB heap limit, 268435456 / 1024 / 8 = 32768 KB.
	 */
	final LruCache<Integer, Bitmap> cache;

	public AsyncImageAdapter(WS service, GridView gridView, int displayStyle) {
		this.service = service;
		this.gridView = gridView;
		this.displayStyle = displayStyle;
		// The cache counts kilobytes and takes an eighth of the heap.
		this.cache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
		// applyStyle reads getIconSize, which needs service, so it can only run after the fields
		// are set.
		applyStyle();
	}

	/** Runs on a worker thread: the bitmap for item, or null. */
	protected abstract Bitmap loadImage(ImageView image, AsyncTask task, Object item);

	/** Whether item has an image to load; items without one only get onImageLoaded. */
	protected abstract boolean isValidItem(Object item);

	/** Whether a bitmap that finished loading may be kept (false once the data it was loaded for changed). */
	protected abstract boolean isCacheable();

	/** Binds the cell's text, check box and extra view (the more button in list style). */
	protected abstract void bindItem(int position, Object item, TextView text, CheckBox checkBox, View extra);

	/** Binds the detail line of the list style. */
	protected abstract void onTextBound(TextView detail, Object item);

	/** The image of an item with no bitmap: nothing to load, or the load gave none. */
	protected abstract void onImageLoaded(ImageView image, Object item);

	/** A load starts for image: show a placeholder. */
	protected abstract void onLoadStarted(ImageView image);

	/**
	 * Visible loads are cancelled before the array is swapped, so no running task paints an old
	 * item's bitmap into a cell that is about to show a new one. The cache is emptied because its
	 * keys are positions into the old array.
	 */
	public void setItems(Object[] items) {
		try {
			cancelTasks();
			this.items = items;
			cache.evictAll();
			notifyDataSetChanged();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Drops the cached bitmaps and binds every cell again. */
	public void refresh() {
		try {
			cancelTasks();
			cache.evictAll();
			notifyDataSetChanged();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Steps to the next display style: small icons, list, large previews. */
	public void toggleLayout() {
		// Example: style 2 gives (2 + 1) % 3 = 0, back to small icons.
		setMode((displayStyle + 1) % 3);
	}

	/**
	 * applyStyle changes the columns first, then refresh cancels the loads and rebinds, so getView
	 * sees the new displayStyle and replaces every cell still tagged with the old one. Any style
	 * other than 1 or 2 is laid out as the grid with 64 dp icons.
	 */
	public void setMode(int style) {
		try {
			displayStyle = style;
			applyStyle();
			refresh();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Stops the running loads and drops the cache. */
	public void release() {
		try {
			cancelTasks();
			cache.evictAll();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public int getDisplayStyle() {
		return displayStyle;
	}

	/** The side of a cell's image in px. */
	public int getIconSize() {
		// Example: style 2 at density 2.0 gives 120 × 2 = 240 px. applyDimension returns a float,
		// and the cast truncates it.
		int dp = displayStyle == 1 ? 36 : displayStyle == 2 ? 120 : 64;
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				service.getResources().getDisplayMetrics());
	}

	/** Whether task is still the one loading for image (its cell was not rebound meanwhile). */
	protected boolean isTaskCurrent(ImageView image, AsyncTask task) {
		// The tag is compared by reference with the task that bindImage set, so once a cell is
		// rebound and holds a newer task or null, the old task no longer counts.
		return task != null && !task.isCancelled() && image.getTag(R.id.items_icon) == task;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow items across setItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		try {
			// A cell made for another style is not reused.
			if (cell == null || !Integer.valueOf(displayStyle).equals(cell.getTag()))
				cell = createCell();
			// Binding runs inside the try, so a failure while binding is logged and the cell is
			// returned as far as it got.
			Object item = items[position];
			ImageView image = (ImageView) cell.findViewById(R.id.items_icon);
			TextView text = (TextView) cell.findViewById(R.id.items_name);
			bindItem(position, item, text, (CheckBox) cell.findViewById(R.id.items_checkbox),
					cell.findViewById(R.id.items_list_more_button));
			// Only list rows have an items_detail view; the grid cells that createCell builds have
			// none.
			if (displayStyle == 1)
				onTextBound((TextView) cell.findViewById(R.id.items_detail), item);
			bindImage(image, position, item);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		return cell;
	}

	/**
	 * Runs on every bind, reused cells included. The previous task is cancelled without
	 * interrupting it, the tag is cleared and the image blanked, so nothing of the cell's former
	 * item stays on screen. Then one of three paths follows: a cached bitmap is shown; a valid
	 * item gets a placeholder and a new task; any other item goes to onImageLoaded.
	 */
	void bindImage(ImageView image, int position, Object item) {
		AsyncTask old = (AsyncTask) image.getTag(R.id.items_icon);
		if (old != null)
			old.cancel(false);
		image.setTag(R.id.items_icon, null);
		image.setImageDrawable(null);
		Bitmap cached = cache.get(position);
		// A recycled bitmap cannot be drawn, so it counts as a miss and is loaded again.
		if (cached != null && !cached.isRecycled()) {
			image.setImageBitmap(cached);
		} else if (isValidItem(item)) {
			onLoadStarted(image);
			ImageLoadTask task = new ImageLoadTask(this, image, position, item);
			// The tag must be set before the task starts, because doInBackground compares the tag
			// with itself and returns null otherwise.
			image.setTag(R.id.items_icon, task);
			// THREAD_POOL_EXECUTOR runs loads in parallel instead of on AsyncTask's default serial
			// executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			onImageLoaded(image, item);
		}
	}

	/** Called on the UI thread when task has loaded bitmap (null when none). */
	void onTaskDone(ImageLoadTask task, Bitmap bitmap) {
		// Example: position 7 finishes loading after its cell was rebound to position 12. current
		// is false, yet the bitmap is still cached under 7 if items was not replaced meanwhile, so
		// scrolling back shows it without a reload.
		try {
			boolean current = isTaskCurrent(task.image, task);
			// task.items == items is a reference test: any setItems since the load began keeps the
			// result out of the cache, even one with equal contents.
			if (bitmap != null && isCacheable() && task.items == items)
				cache.put(task.position, bitmap);
			if (!current)
				return;
			// Clearing the tag marks the load finished, so isTaskCurrent and cancelTasks no longer
			// see a task for this image.
			task.image.setTag(R.id.items_icon, null);
			if (bitmap != null)
				task.image.setImageBitmap(bitmap);
			else
				onImageLoaded(task.image, task.item);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Only the grid's attached children are visited. cancel(false) does not interrupt a running
	 * load, but it keeps onPostExecute, and so onTaskDone, from running.
	 */
	private void cancelTasks() {
		for (int i = gridView.getChildCount() - 1; i >= 0; i--) {
			View image = gridView.getChildAt(i).findViewById(R.id.items_icon);
			// A child without items_icon, or whose image has no load in progress, is skipped.
			AsyncTask task = image == null ? null : (AsyncTask) image.getTag(R.id.items_icon);
			if (task != null)
				task.cancel(false);
		}
	}

	/**
	 * The list style uses one full-width column. The other styles fit as many columns as the width
	 * allows, each as wide as the icon plus a quarter, and stretch them to fill the row. Example:
	 * a 64 dp icon at density 2.5 is 160 px, which gives columns 160 + 40 = 200 px wide.
	 */
	private void applyStyle() {
		try {
			int size = getIconSize();
			if (displayStyle == 1) {
				gridView.setNumColumns(1);
			} else {
				gridView.setNumColumns(GridView.AUTO_FIT);
				gridView.setColumnWidth(size + size / 4);
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** A list row (style 1) or a grid cell: image, name under it, check box and more button in its corners. */
	private View createCell() {
		View cell;
		if (displayStyle == 1) {
			// The layout must contain items_icon, items_name, items_checkbox, items_detail and
			// items_list_more_button, the ids that getView looks up.
			cell = View.inflate(service, R.layout.items_list_double_line, null);
			((ImageView) cell.findViewById(R.id.items_list_more_button)).setImageResource(R.drawable.ic_action_more_bar);
		} else {
			int size = getIconSize();
			FrameLayout frame = new FrameLayout(service);
			frame.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The padding is a sixteenth of the icon side, 10 px for a 160 px icon.
			frame.setPadding(size / 16, size / 16, size / 16, size / 16);
			ImageView image = new ImageView(service);
			image.setId(R.id.items_icon);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			frame.addView(image, new FrameLayout.LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
			TextView name = new TextView(service);
			name.setId(R.id.items_name);
			name.setSingleLine(true);
			name.setGravity(Gravity.CENTER_HORIZONTAL);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
			// A FrameLayout stacks its children, so a top margin equal to the image side puts the
			// name below the image.
			lp.topMargin = size;
			frame.addView(name, lp);
			CheckBox box = new CheckBox(service);
			box.setId(R.id.items_checkbox);
			// The check box neither takes focus nor takes clicks, so touches go to the grid item.
			// It starts hidden, and bindItem decides whether to show it.
			box.setFocusable(false);
			box.setClickable(false);
			box.setVisibility(View.GONE);
			frame.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
			ImageView more = new ImageView(service);
			more.setId(R.id.items_list_more_button);
			more.setImageResource(R.drawable.ic_action_more_bar);
			more.setVisibility(View.GONE);
			// A third of the icon side, in the top right corner, and hidden until bindItem shows
			// it.
			frame.addView(more, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.RIGHT | Gravity.TOP));
			cell = frame;
		}
		// The more button takes clicks but not the focus, which stays with the grid (its BACK key).
		cell.findViewById(R.id.items_list_more_button).setFocusable(false);
		// getView compares this tag to decide whether a convertView can be reused.
		cell.setTag(displayStyle);
		return cell;
	}
}
