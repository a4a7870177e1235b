/*
 * AsyncImageAdapter.bindImage creates and starts this task after setting it as the ImageView's
 * tag. doInBackground calls the adapter's loadImage, and onPostExecute passes the result to
 * onTaskDone.
 */
package com.sun.mrfloat.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.sun.mrfloat.trial.R;

/**
 * Loads one cell's bitmap for an AsyncImageAdapter on a worker thread and hands it back on the UI thread.
 */
final class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {

	final AsyncImageAdapter adapter;
	final ImageView image;
	final int position;
	final Object item;
	/** The adapter's items when the load began; a result for older items is not cached. */
	final Object[] items;

	ImageLoadTask(AsyncImageAdapter adapter, ImageView image, int position, Object item) {
		this.adapter = adapter;
		this.image = image;
		this.position = position;
		this.item = item;
		// Taken on the UI thread when the task is built, before any later setItems can replace the
		// array.
		this.items = adapter.items;
	}

	@Override
	protected Bitmap doInBackground(Object... params) {
		try {
			// The load is skipped when the cell was rebound before the worker started.
			if (image.getTag(R.id.items_icon) != this)
				return null;
			// loadImage receives the task, so it can test isTaskCurrent itself.
			return adapter.loadImage(image, this, item);
		} catch (Error | Exception e) {
			ErrorReporter.report();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		adapter.onTaskDone(this, bitmap);
	}
}
