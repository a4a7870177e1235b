/*
 * Handles the viewer's save and more buttons by view id: save writes the editor text to the
 * viewer's file, more opens a new TextViewerMenu anchored on the more button.
 */
package com.sun.mrfloat.compoments;

import android.view.Gravity;
import android.view.View;

import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.core.ErrorReporter;

import java.io.BufferedWriter;
import java.io.FileWriter;

final class ViewerClickListener implements View.OnClickListener {
	final TextViewer owner;

	ViewerClickListener(TextViewer textViewer) {
		owner = textViewer;
	}

	@Override
	public final void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textviewer_layout_save:
				// FileWriter without append truncates the file first, so the whole text replaces
				// its contents; a null file throws and is only reported.
				try (BufferedWriter w = new BufferedWriter(new FileWriter(owner.file))) {
					w.write(owner.editor.getText().toString());
					w.flush();
					w.close();
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
				break;
			case R.id.textviewer_layout_more:
				try {
					// Opens the more menu below the button, centred on it.
					new TextViewerMenu(owner, owner.service).showMenu(owner.moreButton, Gravity.CENTER_HORIZONTAL);
				} catch (Error e) {
					ErrorReporter.report();
				} catch (Exception e) {
					ErrorReporter.report();
				}
				break;
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

}
