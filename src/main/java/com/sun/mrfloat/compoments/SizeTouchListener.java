/*
 * Lets a horizontal drag on the stroke-size indicator pick a stroke width from 0 to 20. A
 * touch-down opens the options panel and fills its seek bar and StrokePreview with the current
 * settings, moves update both, and a release applies the seek bar's value and closes the panel.
 * The fields carry drag state between events, so every drag must begin with a down.
 */
package com.sun.mrfloat.compoments;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.SeekBar;

final class SizeTouchListener implements View.OnTouchListener {
	final PaintingPage panel;
	float startX = 0;
	int startSize = 0;
	SeekBar seekBar = null;
	StrokePreview preview = null;

	SizeTouchListener(PaintingPage panel) {
		this.panel = panel;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			try {
				startX = event.getRawX();
				
				View parentView = (View) panel.paintSizeView.getParent();
				WindowManager.LayoutParams hostParams = (WindowManager.LayoutParams) panel.getLayoutParams();
				// The panel is placed at the left edge of the indicator's parent and at the
				// indicator's vertical middle, offset by the floating window's own position.
				View sizePanel = panel.service.getViewManager().showOptions(parentView.getLeft() + hostParams.x, parentView.getTop() + panel.paintSizeView.getHeight() / 2 + hostParams.y);
				startSize = panel.paintView.getStrokeWidth();
				seekBar = (SeekBar) sizePanel.findViewById(R.id.painting_choosesize_option_seekbar);
				seekBar.setMax(20);
				seekBar.setProgress(startSize);
				preview = new StrokePreview(panel.service);
				FrameLayout frame = (FrameLayout) sizePanel.findViewById(R.id.painting_choosesize_option_preview);
				frame.addView(preview);
				preview.backgroundColor = panel.paintView.backgroundColor;
				preview.color = panel.paintView.strokeColor;
				preview.strokeWidth = startSize;
				preview.invalidate();
			} catch (Error | Exception e) {
				ErrorReporter.logError();
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			try {
				float viewX = event.getRawX();
				// Each step is worth seekBarWidth/20 pixels (integer division), rounded to
				// nearest: with a 400 px bar, start 5 and a 47 px drag give 5 + 2.35 + 0.5 = 7.85,
				// so 7.
				int size = (int) (startSize + (viewX - startX) / (seekBar.getWidth() / 20) + 0.5);
				
				if (size < 0 || size > 20) {
					if (size < 0)
						size = 0;
					
					if (size > 20)
						size = 20;
					
					// Rebasing at the clamped value makes a reversal respond at once: at 20,
					// dragging back 20 px on that bar gives 19.
					startX = viewX;
					startSize = size;
				}
				
				preview.strokeWidth = size;
				preview.invalidate();
				seekBar.setProgress(size);
			} catch (Error | Exception e) {
				ErrorReporter.logError();
			}
			
			break;
		case MotionEvent.ACTION_UP:
			try {
				startSize = 0;
				startX = 0;
				
				int size = seekBar.getProgress();
				panel.paintView.setStrokeWidth(size);
				panel.paintSizeView.strokeWidth = size;
				panel.paintSizeView.invalidate();
				panel.service.getViewManager().hideOptions();
			} catch (Error | Exception e) {
				ErrorReporter.logError();
			}
			
			break;
		}
		
		return true;
	}
}
