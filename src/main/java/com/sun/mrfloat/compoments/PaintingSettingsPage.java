/*
 * Sets up the painting settings sub-page. It loads the stored background color, paint color and
 * paint size, shows them on two buttons and a seek bar, and adds a StrokePreview drawn with the
 * same values. The seek bar listener writes size changes back and redraws the preview. Both color
 * buttons share one click listener.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.trial.R;

final class PaintingSettingsPage extends SettingsSubPage
{
	Button paintColorButton;
	Button backgroundColorButton;
	private SeekBar paintSizeBar;
	/**
	 * Assigned in bindViews and read by PaintSizeSeekBarListener, so it is null until bindViews
	 * has run.
	 */
	StrokePreview preview;
	private SeekBar.OnSeekBarChangeListener sizeListener = new PaintSizeSeekBarListener(this);
	private View.OnClickListener clickListener = new SettingsColorClickListener(this);
	final SettingsPage settingsPage;

	PaintingSettingsPage(SettingsPage host)
	{
		super(host);
		settingsPage = host;
	}

	@Override
	public final int getLayoutResId()
	{
		return R.layout.settings_painting;
	}

	@Override
	public final void bindViews()
	{
		try
		{
			paintColorButton = (Button) view.findViewById(R.id.settings_painting_default_paint_color);
			backgroundColorButton = (Button) view.findViewById(R.id.settings_painting_default_background_color);
			paintSizeBar = (SeekBar) view.findViewById(R.id.settings_painting_default_paint_size);

			// The same three stored values feed both the controls and the preview, so the preview
			// matches the settings shown.
			int bgColor = settingsPage.prefs.getInt(IntKey.KEY_painting_BACKGROUND_COLOR);
			int paintColor = settingsPage.prefs.getInt(IntKey.KEY_painting_PAINT_COLOR);
			int size = settingsPage.prefs.getInt(IntKey.KEY_painting_PAINT_SIZE);
			// The paint color is shown as the button's text color, while the background color
			// fills the other button's background.
			paintColorButton.setTextColor(paintColor);
			backgroundColorButton.setBackgroundColor(bgColor);
			paintSizeBar.setProgress(size);
			paintSizeBar.setOnSeekBarChangeListener(sizeListener);
			paintColorButton.setOnClickListener(clickListener);
			backgroundColorButton.setOnClickListener(clickListener);

			// The preview is built on the service context and starts with the stored colors and
			// width.
			preview = new StrokePreview(settingsPage.service);
			preview.backgroundColor = bgColor;
			preview.color = paintColor;
			preview.strokeWidth = size;
			LinearLayout previewContainer = (LinearLayout) view.findViewById(R.id.settings_painting_preview);
			// The preview is added to the container on each bindViews call.
			previewContainer.addView(preview);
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
