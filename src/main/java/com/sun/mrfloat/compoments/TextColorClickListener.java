/*
 * Opens a color picker on the service's themed context when the text color button is clicked. The
 * chosen color comes back through a TextColorPickerCallback, which keeps this listener to reach
 * the page.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.ColorPickerDialog;

final class TextColorClickListener implements View.OnClickListener
{
	final TextSettingsPage owner;

	TextColorClickListener(TextSettingsPage owner)
	{
		this.owner = owner;
	}

	public final void onClick(View v)
	{
		try
		{
			(new ColorPickerDialog(owner.settingsPage.service.getThemedContext(), new TextColorPickerCallback(this))).show();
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
