/*
 * Confirms the clear-history dialog by resetting the web history database, using the service
 * reached through the click listener and its settings page. It does not check which button was
 * pressed, and it reports errors instead of throwing them.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.core.ErrorReporter;

final class ClearHistoryConfirmListener implements DialogInterface.OnClickListener
{
	final WebBrowserClickListener owner;

	ClearHistoryConfirmListener(WebBrowserClickListener owner)
	{
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		try
		{
			WebHistoryComponent.resetDatabase(owner.owner.settingsPage.service);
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
