/*
 * Maps radio selections on the file browser settings page to preferences. Three radios store the
 * default view as 0, 1 or 2, and two radios store whether files open in this app. Only the check
 * event of the newly selected radio is acted on.
 */
package com.sun.mrfloat.compoments;

import android.widget.CompoundButton;

import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.trial.R;

final class FileBrowserRadioListener implements CompoundButton.OnCheckedChangeListener
{
	final FileBrowserSettingsView owner;

	FileBrowserRadioListener(FileBrowserSettingsView owner)
	{
		this.owner = owner;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// A radio switch fires for the button going off as well as the one going on, so handling
		// only isChecked writes each change once.
		if (isChecked)
		{
			try
			{
				switch (buttonView.getId())
				{
					case R.id.settings_filebrowser_default_small_icon:
						// The values 0, 1 and 2 must match the cases
						// FileBrowserSettingsView.bindViews uses to restore the selection.
						owner.settingsPage.prefs.putInt(IntKey.KEY_FILEBROWSER_DEFAULT_VIEW, 0);
						break;
					case R.id.settings_filebrowser_default_view_list:
						owner.settingsPage.prefs.putInt(IntKey.KEY_FILEBROWSER_DEFAULT_VIEW, 1);
						break;
					case R.id.settings_filebrowser_default_view_large_preview:
						owner.settingsPage.prefs.putInt(IntKey.KEY_FILEBROWSER_DEFAULT_VIEW, 2);
						break;
					case R.id.settings_filebrowser_default_open_file_this:
						// The two open-file radios share one boolean key, with true meaning the
						// "this" radio.
						owner.settingsPage.prefs.putBoolean(BooleanKey.KEY_FILEBROWSER_DEFAULT_OPEN_FILE_THIS, true);
						break;
					case R.id.settings_filebrowser_default_open_file_other:
						owner.settingsPage.prefs.putBoolean(BooleanKey.KEY_FILEBROWSER_DEFAULT_OPEN_FILE_THIS, false);
						break;
				}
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

}
