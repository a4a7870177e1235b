/*
 * Handles a pick in the user-agent list dialog. The which argument is the chosen entry's index in
 * WebBrowserComponent.userAgentNames. That index is shown on the button, stored as an int
 * preference and passed to every open web browser window.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;

import java.util.ArrayList;

final class UserAgentDialogListener implements DialogInterface.OnClickListener
{
	final WebBrowserSettingsPage owner;

	UserAgentDialogListener(WebBrowserSettingsPage owner)
	{
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		try
		{
			// WebBrowserSettingsPage.bindViews looks the name up again from the stored index. For
			// example, picking index 2 stores 2 and later shows userAgentNames[2].
			owner.userAgentButton.setText(WebBrowserComponent.userAgentNames[which]);
			owner.settingsPage.prefs.putInt(IntKey.KEY_WEBBROWSER_USER_AGENT, which);
			for (BaseComponent component : (ArrayList<BaseComponent>) owner.settingsPage.service.getViewManager().getWindows())
			{
				if (component instanceof WebBrowserComponent)
				{
					// Each browser window is updated inside its own try, so one failure does not
					// stop the others.
					try
					{
						((WebBrowserComponent) component).setUserAgent(which);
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
