/*
 * Template for one settings page. createView inflates the subclass's layout on the host's service,
 * colors it with the host's background color and then calls bindViews, and the result is also kept
 * in view for the subclass.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Base for the settings pages: a subclass gives the layout and looks up its views in bindViews.
 */
abstract class SettingsSubPage
{
	protected View view;
	final SettingsPage host;

	SettingsSubPage(SettingsPage host)
	{
		this.host = host;
	}

	public abstract int getLayoutResId();

	public abstract void bindViews();

	/**
	 * Errors are only reported; the returned view is null if inflation failed, or may be only
	 * partly bound.
	 */
	public final View createView()
	{
		try
		{
			view = View.inflate(host.service, getLayoutResId(), null);
			// If inflation throws, view keeps its previous value, which is null on a first call.
			view.setBackgroundColor(host.backgroundColor);
			// Must run after view is set, because subclasses look up their children in it.
			bindViews();
		}
		catch (Error e)
		{
			try
			{
				ErrorReporter.report();
			}
			catch (Error e2)
			{
				ErrorReporter.report();
			}
			catch (Exception e2)
			{
				ErrorReporter.report();
			}
		}
		catch (Exception e)
		{
			try
			{
				ErrorReporter.report();
			}
			catch (Error e2)
			{
				ErrorReporter.report();
			}
			catch (Exception e2)
			{
				ErrorReporter.report();
			}
		}

		return view;
	}
}
