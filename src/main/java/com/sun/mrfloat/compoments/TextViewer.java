/*
 * Shows a file's text in an editable floating component with a title, a save button and a more
 * menu. The file constructor builds the layout through the base constructor, then starts
 * FileReaderThread, whose TextLoadHandler fills the editor later on the constructing thread.
 * serialize and restoreState round-trip the path and the current text through a single string, and
 * ViewerClickListener writes the editor back to the file.
 */
package com.sun.mrfloat.compoments;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.widget.EditText;
import com.sun.mrfloat.widget.ToolBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class TextViewer extends BaseComponent {
	private TextView titleView;
	private View saveButton;
	/**
	 * Initialised before the constructor body runs, so it exists when the buttons are wired.
	 */
	private View.OnClickListener clickListener = new ViewerClickListener(this);
	EditText editor;
	File file;
	View moreButton;

	public TextViewer(WS service) {
		super(service);
		try {
			View layout = View.inflate(service, R.layout.textviewer_layout, null);
			setContentView(layout);
			((ToolBar) findViewById(R.id.textviewer_layout_toolbar)).setTitle(WS.getTypeNameRes(62));
			editor = new EditText(service.getThemedContext());
			titleView = (TextView) layout.findViewById(R.id.textviewer_layout_title);
			saveButton = layout.findViewById(R.id.textviewer_layout_save);
			saveButton.setOnClickListener(clickListener);
			moreButton = layout.findViewById(R.id.textviewer_layout_more);
			moreButton.setOnClickListener(clickListener);
			int color = service.getSettings().getInt(IntKey.KEY_TEXT_COLOR);
			editor.setTextColor(color);
			titleView.setTextColor(color);
			// A setting of 3 keeps sizes unchanged; 6 doubles them and 2 gives two thirds.
			float scale = (float) service.getSettings().getInt(IntKey.KEY_TEXT_SIZE) / (float) 3;
			// Pixels, the same unit getTextSize returns.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getTextSize() * scale);
			editor.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * editor.getTextSize());
			editor.applyStyle();
			editor.setBackgroundColor(Color.TRANSPARENT);
			ScrollView scroller = new TextViewerScrollView(this, service);
			scroller.addView(editor);
			((FrameLayout) layout.findViewById(R.id.textviewer_layout_texts_container)).addView(scroller);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	public TextViewer(WS service, File file) {
		// Runs the layout setup first; if that failed, titleView is null and the exception is
		// caught here, so no read starts.
		this(service);
		try {
			this.file = file;
			titleView.setText(file.getName());
			new FileReaderThread(this, file, new TextLoadHandler(this)).start();
		} catch (Error e) {
			try {
				ErrorReporter.report();
			} catch (Error e1) {
				ErrorReporter.report();
			} catch (Exception e1) {
				ErrorReporter.report();
			}
		} catch (Exception e) {
			try {
				ErrorReporter.report();
			} catch (Error e1) {
				ErrorReporter.report();
			} catch (Exception e1) {
				ErrorReporter.report();
			}
		}
	}

	static String readFile(File file) {
		// Returned as is if opening or reading throws.
		String result = " ";
		try (BufferedReader r = new BufferedReader(new FileReader(file))) {
			StringBuilder sb = new StringBuilder("");
			while (r.ready()) {
				// Each line gets a newline, so a file "a\nb" reads back as "a\nb\n".
				sb.append(r.readLine());
				sb.append("\n");
			}
			r.close();
			result = sb.toString();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return result;
	}

	@Override
	public final int getType() {
		// The same type number the more menu passes when saving a shortcut.
		return 62;
	}

	@Override
	public final String getTitle() {
		return "TextViewer";
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final void onHide() {
	}

	// The file path and the text are joined by a separator
	@Override
	public final String serialize() {
		// Stays empty if file is null, as with the one-argument constructor.
		String s = "";
		try {
			s = file.getAbsolutePath() + ";;.,.,;;" + editor.getText().toString();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return s;
	}

	@Override
	public final void restoreState(String stateString) {
		try {
			// Limit 2 keeps an empty text as part 1, and a separator inside the text in it.
			String[] parts = stateString.split(";;.,.,;;", 2);
			// Without the separator, parts has one element, so this throws and the editor, file
			// and title stay as they were.
			editor.setText(parts[1]);
			file = new File(parts[0]);
			titleView.setText(file.getName());
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Recolours the editor and title together, matching the colour applied from settings at
	 * construction.
	 */
	public final void setTextColor(int color) {
		try {
			editor.setTextColor(color);
			titleView.setTextColor(color);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
