/*
 * AsyncImageAdapter for FileBrowserPanel's grid: each key is a file path, labeled with its file
 * name, with loading done through owner.loadBitmap when the base class asks. Cells use one
 * placeholder bitmap made once from getIconSize, and their check box and mask are always hidden.
 * release recycles that placeholder before the base class releases the rest, so no cell may be
 * bound after it.
 */
package com.sun.mrfloat.compoments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.AsyncImageAdapter;
import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;

/**
 * Grid adapter whose keys are image file paths.
 */
final class FolderGridAdapter extends AsyncImageAdapter {
	private Bitmap thumbnail = null;
	final FileBrowserPanel owner;

	public FolderGridAdapter(FileBrowserPanel fileBrowserPanel, WS service, GridView gridView) {
		super(service, gridView, 2);
		owner = fileBrowserPanel;
		try {
			// One placeholder sized to the icon is shared by every cell and recycled in release.
			this.thumbnail = owner.createBackground(getIconSize());
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Returns null if loading fails.
	 */
	private Bitmap loadThumbnail(String path) {
		Bitmap bitmap = null;
		try {
			// A failed load is reported and becomes a null bitmap rather than an exception for the
			// base class.
			bitmap = owner.loadBitmap(path);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return bitmap;
	}

	private void showThumbnail(ImageView view) {
		try {
			view.setImageBitmap(thumbnail);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	protected final Bitmap loadImage(ImageView view, AsyncTask task, Object key) {
		// The key is cast to String, so every key given to this adapter must be a path.
		return loadThumbnail(((String) key));
	}

	@Override
	protected final boolean isValidItem(Object key) {
		// Every key is accepted, and every loaded bitmap may be cached.
		return true;
	}

	@Override
	protected final boolean isCacheable() {
		return true;
	}

	@Override
	protected final void bindItem(int position, Object key, TextView textView, CheckBox checkBox, View checkMask) {
		String path = ((String) key);
		try {
			// The label is the last path segment: "/a/b.jpg" shows "b.jpg".
			textView.setText(new File(path).getName());
			// INVISIBLE rather than GONE keeps their space, so every cell keeps the same layout.
			checkBox.setVisibility(View.INVISIBLE);
			checkMask.setVisibility(View.INVISIBLE);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	protected final void onTextBound(TextView textView, Object key) {
	}

	@Override
	protected final void onLoadStarted(ImageView view) {
		// Cells show the shared placeholder while their image loads.
		showThumbnail(view);
	}

	@Override
	protected final void onImageLoaded(ImageView view, Object key) {
		showThumbnail(view);
	}

	@Override
	public final void release() {
		try {
			// The placeholder is null if createBackground failed. The exception is ignored so
			// super.release still runs.
			thumbnail.recycle();
		} catch (Exception e) {
		}
		super.release();
	}
}
