/*
 * Handles the confirm button of the clear-data dialog. It empties the app's preference store and
 * then runs a shell command that asks the package manager to clear the app's data. Failures are
 * reported, not thrown.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.core.ErrorReporter;

final class ClearDataConfirmListener implements DialogInterface.OnClickListener
{
	final BasicPageClickListener owner;

	ClearDataConfirmListener(BasicPageClickListener owner)
	{
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		try
		{
			// The preferences are cleared first, so they are already empty even if the exec call
			// fails.
			owner.owner.parent.prefs.clear();
			// Wipes all data of this app through the package manager
			Runtime.getRuntime().exec("pm clear " + owner.owner.parent.service.getPackageName());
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
