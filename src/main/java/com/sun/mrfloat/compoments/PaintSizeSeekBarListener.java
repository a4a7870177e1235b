/*
 * Saves the paint size only when the user releases the seek bar, not on every progress step. It
 * then updates and redraws the painting page's stroke preview.
 */
package com.sun.mrfloat.compoments;

import android.widget.SeekBar;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;

final class PaintSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final PaintingSettingsPage owner;

	PaintSizeSeekBarListener(PaintingSettingsPage owner)
	{
		this.owner = owner;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{}

	public final void onStartTrackingTouch(SeekBar seekBar)
	{}

	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		try
		{
			// The raw progress serves as both the stored size and the preview's stroke width; for
			// example, progress 12 gives a width of 12.
			int progress = seekBar.getProgress();
			owner.settingsPage.prefs.putInt(IntKey.KEY_painting_PAINT_SIZE, progress);
			owner.preview.strokeWidth = progress;
			// invalidate is needed because changing the field alone does not redraw the preview.
			owner.preview.invalidate();
		}
		catch (Error e)
		{
			ErrorReporter.report();
		}
		catch (Exception e)
		{
			ErrorReporter.report();
		}
	}
}
