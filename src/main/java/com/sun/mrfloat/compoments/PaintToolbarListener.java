/*
 * Dispatches clicks from the painting toolbar by view id to the canvas and panel: undo, clear
 * after confirmation, the move-mode toggle, the colour and background choosers, the options menu,
 * save, and starting WS with type 121. A failure in any action is logged and the click otherwise
 * has no effect.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.CustomDialog;

import java.util.ArrayList;

final class PaintToolbarListener implements View.OnClickListener {
	final PaintingPage panel;

	PaintToolbarListener(PaintingPage panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.painting_layout_undo:
				// Undo edits the canvas's own stroke list in place and drops the most recently
				// committed stroke, since finishStroke appends; an empty list leaves the canvas
				// unchanged.
				ArrayList strokes = panel.paintView.getStrokes();
				
				if (strokes.size() > 0) {
					strokes.remove(strokes.size() - 1);
					panel.paintView.scheduleRedraw();
					panel.paintView.invalidate();
				}
				
				break;
			case R.id.painting_layout_clear:
				CustomDialog clearDialog = new CustomDialog(panel.service, (byte) 0)
					.withMessage(R.string.painting_Delete_Confirm)
					.withNegativeButton(R.string.NO, null)
					.withPositiveButton(R.string.YES, new ClearConfirmListener(this));
				// The dialog is given the system-alert window type before show(), so it appears as
				// its own window rather than inside an activity.
				clearDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				clearDialog.show();
				
				break;
			case R.id.painting_layout_new:
				Intent intent = new Intent(panel.service, WS.class);
				intent.putExtra("type", 121);
				panel.service.startService(intent);
				break;
			case R.id.painting_layout_move:
				panel.moveSelected = !panel.moveSelected;
				panel.setMoveSelected(panel.moveSelected);
				break;
			case R.id.painting_layout_new_color:
				panel.chooseStrokeColor();
				break;
			case R.id.painting_layout_background:
				panel.chooseBackground();
				break;
			case R.id.painting_layout_options:
				panel.showOptionsMenu();
				break;
			case R.id.painting_layout_save:
				String filePath = panel.exportPicture(true, 100);
				
				// A null or empty path from the export means nothing was saved, so no dialog
				// appears; otherwise the dialog shows the saved file's path.
				if (filePath != null && filePath.length() != 0) {
					CustomDialog saveDialog = new CustomDialog(panel.service, (byte) 0)
						.withTitle(R.string.painting_Savepic_Succ)
						.withMessage(filePath)
						.withPositiveButton(R.string.CLOSE, null);
					saveDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					saveDialog.show();
				}
				
				break;
			}
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}
}
