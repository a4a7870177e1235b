/*
 * Handles the four buttons of a file details window and picks the action by the clicked view's id.
 * The actions are: send the file's folder to the WS service, add a shortcut, open the file, or
 * confirm deletion.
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

final class DetailsButtonListener implements View.OnClickListener {
	final FileDetailsWindow window;

	DetailsButtonListener(FileDetailsWindow detailsWindow) {
		window = detailsWindow;
	}

	@Override
	public final void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.filebrowser_filedetails_layout_launch_path: {
				File file = new File(window.pathView.getText()
						.toString());
				// A plain file is replaced by its parent folder, so the service is given the
				// folder that holds it.
				if (file.isFile()) {
					file = file.getParentFile();
				}
				Intent intent = new Intent(window.ws,
						WS.class);
				intent.setData(Uri.parse(file.getAbsolutePath()));
				intent.putExtra("type", 0x65);
				window.ws.startService(intent);
				break;
			}
			case R.id.filebrowser_filedetails_layout_addtoshortcut: {
				File file = window.file;
				String ext = FileBrowser.getMimeType(file.getName());
				// Directories keep 0x65. Other files get a code from the first of image, video,
				// audio or text found in their MIME type; for example "video/mp4" gives 0x5b, and
				// an unmatched type keeps 0x65.
				int type = 0x65;
				if (!file.isDirectory()) {
					if (ext.contains("image"))
						type = 0x2b;
					else if (ext.contains("video"))
						type = 0x5b;
					else if (ext.contains("audio"))
						type = 0x51;
					else if (ext.contains("text"))
						type = 62;
				}
				ShortcutPage.showNameDialog(window.ws, type,
						window.file.getName(),
						window.file.getAbsolutePath());
				break;
			}
			case R.id.filebrowser_filedetails_layout_launch:
				FileBrowser.openFileAs(window.file, null,
						window.ws);
				break;
			case R.id.filebrowser_filedetails_layout_delete:
				// Deletion waits for the YES button, whose DeleteConfirmListener calls back into
				// window.deleteFile; NO only closes the dialog.
				new CustomDialog(window.ws, (byte) 0)
						.withMessage(
								window.file.getAbsolutePath())
						.withTitle(R.string.FileBrowser_delete_confirm)
						.withPositiveButton(R.string.YES,
								new DeleteConfirmListener(this))
						.withNegativeButton(R.string.NO, null).show();
				break;
			}
		} catch (Error |Exception e) {
			ErrorReporter.report();
		}
	}
}
