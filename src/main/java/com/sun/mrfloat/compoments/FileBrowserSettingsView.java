/*
 * Sets up the file browser settings sub-page. It declares the layout, then bindViews finds the
 * five radios and checks the ones matching the stored default view and open-file flag. Only after
 * that does it attach the shared listener. Later changes flow through FileBrowserRadioListener
 * into the same preference store.
 */
package com.sun.mrfloat.compoments;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.trial.R;

final class FileBrowserSettingsView extends SettingsSubPage
{
	RadioButton smallIconRadio;
	RadioButton listRadio;
	RadioButton largePreviewRadio;
	RadioButton openThisRadio;
	RadioButton openOtherRadio;
	final SettingsPage settingsPage;
	/**
	 * One listener instance serves all five radios and tells them apart by view id.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new FileBrowserRadioListener(this);

	FileBrowserSettingsView(SettingsPage host)
	{
		super(host);
		settingsPage = host;
	}

	@Override
	public final int getLayoutResId()
	{
		return R.layout.settings_filebrowser;
	}

	@Override
	public final void bindViews()
	{
		try
		{
			smallIconRadio = (RadioButton) view.findViewById(R.id.settings_filebrowser_default_small_icon);
			listRadio = (RadioButton) view.findViewById(R.id.settings_filebrowser_default_view_list);
			largePreviewRadio = (RadioButton) view.findViewById(R.id.settings_filebrowser_default_view_large_preview);
			openThisRadio = (RadioButton) view.findViewById(R.id.settings_filebrowser_default_open_file_this);
			openOtherRadio = (RadioButton) view.findViewById(R.id.settings_filebrowser_default_open_file_other);

			// A stored value outside 0 to 2 leaves none of the three view radios checked.
			switch (settingsPage.prefs.getInt(IntKey.KEY_FILEBROWSER_DEFAULT_VIEW))
			{
				case 0:
					smallIconRadio.setChecked(true);
					break;
				case 1:
					listRadio.setChecked(true);
					break;
				case 2:
					largePreviewRadio.setChecked(true);
					break;
			}

			// One of the two open-file radios is always checked, because a false or missing flag
			// selects the "other" radio.
			if (settingsPage.prefs.getBoolean(BooleanKey.KEY_FILEBROWSER_DEFAULT_OPEN_FILE_THIS))
			{
				openThisRadio.setChecked(true);
			}
			else
			{
				openOtherRadio.setChecked(true);
			}

			// Listeners are attached after the initial setChecked calls, so restoring the saved
			// state does not write the same values back to preferences.
			smallIconRadio.setOnCheckedChangeListener(checkListener);
			listRadio.setOnCheckedChangeListener(checkListener);
			largePreviewRadio.setOnCheckedChangeListener(checkListener);
			openOtherRadio.setOnCheckedChangeListener(checkListener);
			openThisRadio.setOnCheckedChangeListener(checkListener);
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
