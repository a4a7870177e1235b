/*
 * Grid adapter for a FileBrowser directory listing, built on AsyncImageAdapter. Only names whose
 * MIME type contains image or video pass isValidItem, and those get a bitmap from loadImage: a
 * content-provider thumbnail, or else a downsampled decode. Every bound cell gets its name, a
 * checkbox state from owner.checkedItems, a details click listener, a file-type icon and a
 * size/date text. The directory recorded by the last media check is shared state: isCacheable
 * holds only while the owner still points at that same directory object.
 */
package com.sun.mrfloat.compoments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.text.DateFormat;
import java.util.Date;

final class FileGridAdapter extends AsyncImageAdapter {

	final FileBrowser owner;
	private File currentDir;

	public FileGridAdapter(FileBrowser owner, WS service,
			GridView gridview, int displaystyle) {
		super(service, gridview, displaystyle);
		this.owner = owner;
	}

	/**读取缩略图；ContentProvider无法提供时，按缩略图尺寸采样解码原文件
	 */
	private Bitmap loadThumbnail(ImageView image, AsyncTask runningTask, File item) {
		Bitmap thumbnail = null;
		try {
			if (!isTaskCurrent(image,runningTask))
				return null;
			if (!isTaskCurrent(image,runningTask))
				return null;
			String mimetype = FileBrowser.getMimeType(item.getName());
			thumbnail = FileBrowser.getThumbnail(owner.service.getContentResolver(),
					item.getAbsolutePath(), mimetype);
			if (thumbnail == null) {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				if (!isTaskCurrent(image,runningTask))
					return null;
				BitmapFactory.decodeFile(item.getAbsolutePath(), bounds);
				// The sample size comes from the larger ratio of image to icon size plus one. For
				// example, 4000x3000 with icon size 200 gives max(15,20)+1=21, which BitmapFactory
				// rounds down to 16, for 250x188. An image smaller than the icon gets 1 (full
				// size); a file the decoder can't read gives -1 bounds, also 1, and then a null
				// decode.
				int cut = Math.max(bounds.outHeight / getIconSize(), bounds.outWidth / getIconSize()) + 1;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = cut;
				if (!isTaskCurrent(image,runningTask))
					return null;
				thumbnail = BitmapFactory.decodeFile(item.getAbsolutePath(), options);
			}
		} catch (Error e) {
			thumbnail = null;
			ErrorReporter.report();
		} catch (Exception ex) {
			thumbnail = null;
			ErrorReporter.report();
		}
		return thumbnail;
	}

	/**基于文件名判断下当前文件是否可做为多媒体文件处理
	 */
	private boolean isMediaFile(File file) {
		boolean isMedia;
		try {
			String mime = FileBrowser.getMimeType(file.getName());
			// Records the directory at check time. isCacheable compares by reference, so a new
			// File object for the same path counts as changed.
			currentDir = owner.currentDir;
			// A null MIME type counts as not media.
			isMedia = mime != null && (mime.contains("image") || mime.contains("video"));
		} catch (Error e) {
			isMedia = false;
			ErrorReporter.report();
		} catch (Exception ex) {
			isMedia = false;
			ErrorReporter.report();
		}
		return isMedia;
	}

	@Override
	protected void onLoadStarted(ImageView image) {
		
	}
	@Override
	protected boolean isValidItem(Object target) {
		return isMediaFile((File) target);
	}
	
	/**
	 * The checkbox state is indexed by grid position, so owner.checkedItems must line up with this
	 * adapter's item order.
	 */
	@Override
	protected void bindItem(int position, Object item, TextView info,
			CheckBox checkbox,View view) {
			File file = (File) item;
		try {
			if(owner.checkedItems!=null)
			checkbox.setChecked(owner.checkedItems[position]);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		try {
			info.setText(file.getName());
			// The checkbox is shown only while owner.mode is 204 and is hidden with GONE
			// otherwise.
			checkbox.setVisibility(owner.mode==204?View.VISIBLE:View.GONE);
			// A new details listener is attached on each bind, so a recycled cell always opens the
			// file it now shows.
			view.setOnClickListener(new DetailsClickListener(owner.service, owner,
					file));
			view.setVisibility(View.VISIBLE);
			// Display style 1 tints the cell view, which is cast to ImageView for this.
			switch (getDisplayStyle()) {
			case 1:
				ImageView iv = (ImageView) view;
				iv.setColorFilter(0xffc79f62);
				break;
			default:
				break;
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception ex) {
			ErrorReporter.report();
		}
	}

	@Override
	protected void onImageLoaded(ImageView image, Object target) {
		File f = (File) target;
		try{
		image.setImageResource(FileBrowser.getFileIcon(f, getDisplayStyle()));
		}catch(Error er){
			ErrorReporter.report();
		}catch(Exception e){
			ErrorReporter.report();
		}
	}
	
	@Override
	protected void onTextBound(TextView info, Object target) {
		File file = (File) target;
		try {
			info.setSingleLine(false);
			info.setLines(2);
			if (!file.isDirectory())
				info.setText(FileBrowser.formatSize(file.length())+"\n");
			else
				info.setText("");
			info.append(DateFormat.getDateTimeInstance().format(new Date(file.lastModified())));
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception ex) {
			ErrorReporter.report();
		}
	}

	@Override
	protected boolean isCacheable() {
		return currentDir==owner.currentDir;
	}

	@Override
	protected Bitmap loadImage(ImageView image, AsyncTask runningTask, Object item) {
		return loadThumbnail(image, runningTask, (File) item);
	}
}
