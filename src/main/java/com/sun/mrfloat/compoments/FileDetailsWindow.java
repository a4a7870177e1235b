/*
 * A floating window showing one file's icon, name, size, path, modification time and read/write
 * flags, with buttons for acting on it. The constructor inflates the layout, wires the four
 * buttons to one shared DetailsButtonListener and fills the fields once from the file; nothing
 * here refreshes them later. deleteFile is the callback the confirmation dialog reaches. On
 * success it hides this window and passes the parent folder to FileBrowser.refreshBrowsers;
 * otherwise it shows a failure dialog.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

class FileDetailsWindow extends BaseComponent {
	/**
	 * file and pathView are package-visible because DetailsButtonListener reads them when a button
	 * is clicked.
	 */
	File file;
	TextView pathView;
	private View root;
	private ImageView icon;
	private TextView nameView;
	private TextView sizeView;
	private TextView dateView;
	private CheckBox readableBox;
	private CheckBox writableBox;

	/**
	 * This is created during field initialisation, before the constructor body sets file and ws.
	 * The listener only keeps the reference and reads those fields on clicks, after they have been
	 * set.
	 */
	private View.OnClickListener buttonListener = new DetailsButtonListener(this);
	WS ws;

	public FileDetailsWindow(WS service, File targetFile) {
		super(service);
		try {

			this.file = targetFile;
			ws = service;

			root = View.inflate(service,
					R.layout.filebrowser_filedetails_layout, null);
			setContentView(root);
			icon = (ImageView) root
					.findViewById(R.id.filebrowser_filedetails_layout_icon);
			nameView = (TextView) root
					.findViewById(R.id.filebrowser_filedetails_layout_filename);
			sizeView = (TextView) root
					.findViewById(R.id.filebrowser_filedetails_layout_filesize);
			pathView = (TextView) root
					.findViewById(R.id.filebrowser_filedetails_layout_filepath);
			dateView = (TextView) root
					.findViewById(R.id.filebrowser_filedetails_layout_filelastmodified);
			readableBox = (CheckBox) root
					.findViewById(R.id.filebrowser_filedetails_layout_readable);
			writableBox = (CheckBox) root
					.findViewById(R.id.filebrowser_filedetails_layout_writable);
			root.findViewById(
							R.id.filebrowser_filedetails_layout_addtoshortcut)
					.setOnClickListener(buttonListener);
			root.findViewById(R.id.filebrowser_filedetails_layout_launch)
					.setOnClickListener(buttonListener);
			root.findViewById(R.id.filebrowser_filedetails_layout_delete)
					.setOnClickListener(buttonListener);
			root.findViewById(
							R.id.filebrowser_filedetails_layout_launch_path)
					.setOnClickListener(buttonListener);

			icon.setImageResource(FileBrowser.getSmallFileIcon(targetFile));
			nameView.setText(targetFile.getName());
			// Shows the formatted size followed by the exact byte count; a 2048-byte file, for
			// example, ends with "(2048 Bytes)".
			sizeView.setText(FileBrowser.formatSize(targetFile.length())
					+ "(" + targetFile.length() + " Bytes)");
			pathView.setText(targetFile.getAbsolutePath());
			// DateFormat.getDateTimeInstance uses the device's default locale and time zone.
			dateView.setText(DateFormat.getDateTimeInstance().format(
					new Date(targetFile.lastModified())));
			readableBox.setChecked(targetFile.canRead());
			writableBox.setChecked(targetFile.canWrite());
		} catch (Error |Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final String getTitle() {
		return "DetailsWindow";
	}

	@Override
	public final void onShow() {
	}

	@Override
	public int getType() {
		return 0x67;
	}

	protected final boolean deleteFile() {
		boolean result = false;
		try {
			// File.delete returns false for a non-empty folder or a missing file, and that leads
			// to the failure dialog.
			result = file.delete();
			if (result) {
				ws.getViewManager().hideWindow(this, false);
				FileBrowser.refreshBrowsers(file.getParentFile());
			} else {
				new CustomDialog(ws, (byte) 0).withMessage(
						R.string.FileBrowser_delete_fail).withTitle(
						file.getName()).withPositiveButton(R.string.CLOSE, null)
						.show();
			}
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
		return result;
	}

	/**
	 * Hides the button bar and leaves only the details on view.
	 */
	public final void hideToolbar() {
		try {
			root.findViewById(R.id.filebrowser_filedetails_layout_toolbar)
					.setVisibility(View.GONE);
		} catch (Error |Exception e) {
			ErrorReporter.report();
		}
	}
}
