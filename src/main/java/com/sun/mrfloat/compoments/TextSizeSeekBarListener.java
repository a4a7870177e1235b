/*
 * Stores the text size seek bar's progress when the user releases it and ignores progress and
 * start events. Unlike the JavaScript and text color settings, open windows are not updated here.
 */
package com.sun.mrfloat.compoments;

import android.widget.SeekBar;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;

final class TextSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final TextSettingsPage owner;

	TextSizeSeekBarListener(TextSettingsPage owner)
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
			owner.settingsPage.prefs.putInt(IntKey.KEY_TEXT_SIZE, seekBar.getProgress());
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
