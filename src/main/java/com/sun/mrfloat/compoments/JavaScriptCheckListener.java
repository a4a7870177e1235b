/*
 * Stores the JavaScript toggle and applies it at once to every open web browser window, keeping
 * existing windows in step with the stored default. Windows of other types are skipped.
 */
package com.sun.mrfloat.compoments;

import android.widget.CompoundButton;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;

import java.util.ArrayList;

final class JavaScriptCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final WebBrowserSettingsPage owner;

	JavaScriptCheckListener(WebBrowserSettingsPage owner)
	{
		this.owner = owner;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		try
		{
			owner.settingsPage.prefs.putBoolean(BooleanKey.KEY_WEBBROWSER_ENABLE_JAVASCRIPT, isChecked);
			// There is no per-window try here, so an exception from one window ends the loop and
			// is reported by the outer catch.
			for (BaseComponent component : (ArrayList<BaseComponent>) owner.settingsPage.service.getViewManager().getWindows())
			{
				if (component instanceof WebBrowserComponent)
				{
					((WebBrowserComponent) component).setJavaScriptEnabled(isChecked);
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
