package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;

public final class VideoAlbumViewer extends PhotoAlbumViewer {

	public VideoAlbumViewer(WS service) {
		super(service);
	}

	@Override
	protected final String dataColumnName() {
		return MediaStore.Video.Media.DATA;
	}

	@Override
	protected final String idColumnName() {
		return MediaStore.Video.Media._ID;
	}

	@Override
	protected final void openFile(File file) {
		try {
			Intent intent = new Intent(service, WS.class);
			intent.putExtra("type", 91);
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			service.startService(intent);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	protected final Uri mediaUri() {
		return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	protected final boolean hasHeaderView() {
		return false;
	}

	@Override
	protected final Bitmap createIcon(final int pos) {
		Bitmap bitmap = null;
		try {
			// fileIconIds is indexed by the same position as the icon; returns null if the lookup
			// throws.
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(service.getContentResolver(), fileIconIds[pos], MediaStore.Video.Thumbnails.MICRO_KIND, null);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return bitmap;
	}

	@Override
	public final int getType() {
		return 161;
	}

	@Override
	public final String getTitle() {
		return "VideoAlbumViewer";
	}

	@Override
	public final void onShow() {
		// Only defers to the photo album's show logic; onHide does nothing.
		super.onShow();
	}

	@Override
	public final void onHide() {
	}
}
