/*
 * Handles the header buttons of the photo album viewer for one image. Each button id maps to one
 * action: starting WS with the image as a stream or as data, sharing through a chooser, asking to
 * delete, adding a shortcut, or opening a details window. The delete confirmation reads path and
 * position back from this listener.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

import java.io.File;

/**
 * One listener serves all header buttons of a page. path and position are fixed when onPageChanged
 * builds it.
 */
final class PhotoAlbumHeaderClickListener implements View.OnClickListener {
	final PhotoAlbumViewer owner;
	final String path;
	final int position;

	PhotoAlbumHeaderClickListener(PhotoAlbumViewer viewer, String path, int position) {
		this.owner = viewer;
		this.path = path;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		try {
			// Dispatches on the clicked view's id, and other ids are ignored.
			switch (v.getId()) {
				case R.id.imagebrowser_layout_edit:
					// Edit hands the file to WS as an image stream, while run below hands it over
					// as data.
					Intent intent = new Intent(owner.service, WS.class);
					intent.putExtra("type", 123);
					Uri uri = Uri.fromFile(new File(path));
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					owner.service.startService(intent);
					break;
				case R.id.imagebrowser_layout_share:
					uri = Uri.fromFile(new File(path));
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					// All windows are closed before the chooser starts.
					owner.service.getViewManager().closeAll();
					// createChooser with a null title leaves the chooser's title to the system.
					owner.service.startActivity(Intent.createChooser(intent, null));
					break;
				case R.id.imagebrowser_layout_for_photoalbumviewer_run:
					intent = new Intent(owner.service, WS.class);
					intent.putExtra("type", 43);
					intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
					owner.service.startService(intent);
					break;
				case R.id.imagebrowser_layout_for_photoalbumviewer_delete:
					// This only asks for confirmation. The deletion is left to
					// PhotoAlbumDeleteConfirmListener.
					CustomDialog dialog = new CustomDialog(owner.service, (byte) 0);
					// The positive button gets a new PhotoAlbumDeleteConfirmListener holding this
					// listener, from which it reads path and position; NO has no listener and only
					// closes the dialog.
					dialog.withMessage(R.string.FileBrowser_delete_confirm)
							.withPositiveButton(R.string.YES, new PhotoAlbumDeleteConfirmListener(this))
							.withNegativeButton(R.string.NO, null).show();
					break;
				case R.id.imagebrowser_layout_for_photoalbumviewer_addtoshortcut:
					ShortcutPage.showNameDialog(owner.service, 43, path, path);
					break;
				case R.id.imagebrowser_layout_for_photoalbumviewer_detail:
					// Has its own catch, so a failing details window is reported here.
					try {
						Uri imageuri = Uri.fromFile(new File(path));
						String imagepath = imageuri.getPath();
						FileDetailsWindow dlg = new PhotoAlbumDetailsWindow(this, owner.service,
								new File(imagepath));
						dlg.hideToolbar();
						owner.service.getViewManager().show(dlg);
					} catch (Error | Exception e) {
						ErrorReporter.report();
					}
					break;
			}
		} catch (Error | Exception e) {
			// Catches failures from the other cases, such as a service or activity start that
			// throws.
			ErrorReporter.report();
		}
	}
}
