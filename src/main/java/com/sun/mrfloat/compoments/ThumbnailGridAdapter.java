/*
 * Grid adapter for the file browser panel, built on AsyncImageAdapter. Items are Integer indexes,
 * and each cell first shows one shared background bitmap, then a thumbnail the owner creates
 * during the asynchronous load. Labels show the file's MIME type only in display style 1, and the
 * checkbox and extra view are always hidden. The shared bitmap is made once in the constructor and
 * recycled in release, so nothing should bind cells after release.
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

final class ThumbnailGridAdapter extends AsyncImageAdapter {
	final FileBrowserPanel owner;
	/**
	 * Placeholder shared by every cell while its thumbnail loads. It stays null if creation
	 * failed.
	 */
	private Bitmap bitmap;
	private Integer[] items;
	
	public ThumbnailGridAdapter(FileBrowserPanel owner,WS service,GridView parent) {
		super(service,parent,2);
		this.owner=owner;
		
		try {
			bitmap=owner.createBackground(getIconSize());
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
	private final Bitmap loadThumbnail(ImageView imageView,AsyncTask task,Integer item) {
		Bitmap bitmap=null;
		try {
			if (item<=owner.fileIconIds.length) {
				// When the ImageView has since been bound to another task, the work is skipped and
				// null is returned.
				if (isTaskCurrent(imageView,task)) {
					final int position=getIconSize();
					bitmap=owner.createThumbnail(position,item);
				}
			}
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
		return bitmap;
	}
	
	@Override
	protected final Bitmap loadImage(ImageView imageView,AsyncTask task,Object item) {
		final Integer i=(Integer)item;
		return loadThumbnail(imageView,task,i);
	}
	
	@Override
	protected final void bindItem(int position,Object item,TextView label,CheckBox checkBox,View extra) {
		final Integer i=(Integer)item;
		try {
			if (getDisplayStyle()==1) {
				label.setVisibility(View.VISIBLE);
				try {
					label.setText(owner.mimeTypeOf(owner.filePaths[i]));
				} catch (Error|Exception e) {
					ErrorReporter.report();
				}
			} else {
				label.setVisibility(View.GONE);
			}
			extra.setVisibility(View.GONE);
			checkBox.setVisibility(View.GONE);
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
	public final void setItems(Integer[] items) {
		try {
			// Passing the same array again skips the reset in the base class, which keeps its
			// state. The field is updated either way.
			if (items!=this.items) {
				super.setItems(items);
			}
			this.items=items;
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
	@Override
	public final void setItems(Object[] items) {
		// Callers must pass an Integer[]: any other array type fails this cast outside the try
		// block.
		setItems((Integer[])items);
	}
	
	@Override
	protected final void onLoadStarted(ImageView imageView) {
		try {
			imageView.setImageBitmap(bitmap);
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
	@Override
	protected final void onImageLoaded(ImageView imageView,Object item) {
	}
	
	@Override
	protected final boolean isValidItem(Object item) {
		// Every item counts as valid and cacheable, so no item is filtered out of loading.
		return true;
	}
	
	@Override
	protected final boolean isCacheable() {
		return true;
	}
	
	@Override
	protected final void onTextBound(TextView label,Object item) {
	}
	
	@Override
	public final void release() {
		try {
			bitmap.recycle();
		} catch (Exception e) {}
		super.release();
	}
	
}
