/*
 * Floating menu of extra painting actions: item 0 exports the picture and offers it to a share
 * chooser, and item 1 starts WS with type 146. It shares the panel's activeMenu slot with the
 * swatch menu, so only one opens at a time; opening claims the slot and dismissing frees it.
 * Touching it also cancels the panel's pending long-press timer.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.FloatMenu;

import java.io.File;

final class MoreMenu extends FloatMenu {
	final PaintingPage panel;

	MoreMenu(PaintingPage panel, WS service) {
		super(service, Gravity.CENTER_HORIZONTAL);
		this.panel = panel;
	}

	@Override
	protected final void onItemSelected(int index) {
		try {
			switch (index) {
			case 0:
				String filePath = panel.exportPicture(true, 100);
				
				// An export that returns null or an empty path shares nothing; otherwise the file
				// goes out as an image stream, and the options panel is hidden before the chooser
				// opens.
				if (filePath != null && filePath.length() != 0) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
					panel.service.getViewManager().hideOptions();
					panel.service.startActivity(Intent.createChooser(shareIntent, null));
				}
				
				break;
			case 1:
				Intent intent = new Intent(panel.service, WS.class);
				intent.putExtra("type", 146);
				panel.service.startService(intent);
				
				break;
			}
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
	}

	@Override
	public final void showMenu(View anchorView, int gravity) {
		// Opening is refused while the current menu is still animating or visible.
		if (panel.activeMenu != null && (panel.activeMenu.isMoving() || panel.activeMenu.isShowing()))
			return;
		
		super.showMenu(anchorView, gravity);
		panel.activeMenu = this;
	}

	@Override
	protected final String[] getLabels() {
		try {
			return panel.getResources().getStringArray(R.array.Menu_Paint_More);
		} catch (Error | Exception e) {
			ErrorReporter.logError();
		}
		
		return new String[0];
	}

	@Override
	public void dismiss() {
		panel.activeMenu = null;
		super.dismiss();
	}

	@Override
	public final boolean onTouch(View anchor, MotionEvent event) {
		if (panel.longPressTimer != null) {
			try {
				panel.longPressTimer.cancel();
				panel.longPressTimer = null;
			} catch (Error | Exception e) {
				ErrorReporter.logError();
			}
		}
		
		return super.onTouch(anchor, event);
	}
}
