/*
 * Handles the OK button of the search engine dialog. If the edited text is not empty, it is stored
 * as the web browser search engine and shown on the page's search engine button. An empty entry
 * changes nothing.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.StringKey;
import com.sun.mrfloat.widget.EditText;

final class SearchEngineDialogListener implements DialogInterface.OnClickListener
{
	final WebBrowserSettingsPage owner;
	final EditText input;

	SearchEngineDialogListener(WebBrowserSettingsPage owner, EditText input)
	{
		this.owner = owner;
		this.input = input;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		try
		{
			String text = input.getText().toString();
			if (text.length() > 0)
			{
				owner.settingsPage.prefs.putString(StringKey.KEY_WEBBROWSER_SEARCH_ENGINE, text);
				// The button text must match the stored value, because the next dialog is
				// prefilled from this text.
				owner.searchEngineButton.setText(text);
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
