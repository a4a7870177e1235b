/*
 * Sets up the text settings sub-page. It shows the stored text color as the color button's text
 * color and the stored text size as seek bar progress, then wires up the size listener and the
 * color click listener. Edits flow back to the same preference store through those listeners.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.trial.R;

final class TextSettingsPage extends SettingsSubPage
{
	Button colorButton;
	private SeekBar sizeBar;
	final SettingsPage settingsPage;

	/**
	 * Both listeners are created with the page and keep a reference to it. colorButton is only set
	 * once bindViews runs, and the color callback needs it.
	 */
	private SeekBar.OnSeekBarChangeListener sizeListener = new TextSizeSeekBarListener(this);
	private View.OnClickListener colorClickListener = new TextColorClickListener(this);

	TextSettingsPage(SettingsPage host)
	{
		super(host);
		settingsPage = host;
	}

	@Override
	public final int getLayoutResId()
	{
		return R.layout.settings_text;
	}

	@Override
	public final void bindViews()
	{
		try
		{
			colorButton = (Button) view.findViewById(R.id.settings_text_textcolor);
			sizeBar = (SeekBar) view.findViewById(R.id.settings_text_textsize);
			colorButton.setTextColor(settingsPage.prefs.getInt(IntKey.KEY_TEXT_COLOR));
			// The progress value is the stored size as is; no scaling happens here.
			sizeBar.setProgress(settingsPage.prefs.getInt(IntKey.KEY_TEXT_SIZE));
			sizeBar.setOnSeekBarChangeListener(sizeListener);
			colorButton.setOnClickListener(colorClickListener);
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
