/*
 * Dispatches clicks on the web browser settings page by view id. The user agent button opens a
 * list dialog handled by the page's shared UserAgentDialogListener. The clear-history button asks
 * for confirmation and hands YES to ClearHistoryConfirmListener. The homepage and search engine
 * buttons each open a text dialog prefilled from the button, and its OK button goes to a listener
 * holding that EditText. These dialogs only collect input; storing happens in the listeners.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;
import com.sun.mrfloat.widget.EditText;

final class WebBrowserClickListener implements View.OnClickListener
{
	final WebBrowserSettingsPage owner;

	WebBrowserClickListener(WebBrowserSettingsPage owner)
	{
		this.owner = owner;
	}

	public final void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
				case R.id.settings_webbrowesr_user_agent:
					try
					{
						// The title is a literal string, not a string resource. The positive
						// button is labeled CANCEL and has no handler, so choosing a list item is
						// the only way to change the value.
						new CustomDialog(owner.settingsPage.service, (byte) 0).withTitle("User agent")
								.withItems(WebBrowserComponent.userAgentNames,
										owner.userAgentListener)
								.withPositiveButton(R.string.CANCEL, null)
								.show();
					}
					catch (Error e)
					{
						ErrorReporter.report();
					}
					catch (Exception e)
					{
						ErrorReporter.report();
					}
					break;
				case R.id.settings_webbrowesr_clear_history:
					// NO has no handler, so it only closes the dialog. Only YES leads to the
					// history reset.
					new CustomDialog(owner.settingsPage.service, (byte) 0).withTitle(R.string.Settings_webbrowser_clear_history)
							.withMessage(R.string.Settings_webbrowser_clear_history_confirm)
							.withNegativeButton(R.string.NO, null)
							.withPositiveButton(R.string.YES, new ClearHistoryConfirmListener(this))
							.show();
					break;
				case R.id.settings_webbrowesr_homepage:
					try
					{
						// A new EditText is created for each click and passed to the OK listener,
						// so OK reads what was typed in this dialog.
						EditText input = new EditText(owner.settingsPage.service);
						// The dialog is prefilled from the button text, which bindViews and
						// HomepageDialogListener keep equal to the stored homepage.
						input.setText(owner.homepageButton.getText().toString());
						new CustomDialog(owner.settingsPage.service, (byte) 0)
								.withTitle(R.string.Settings_webbrowser_homepage)
								.withCustomView(input)
								.withNegativeButton(R.string.CANCEL, null)
								.withPositiveButton(R.string.OK, new HomepageDialogListener(owner, input))
								.show();
					}
					catch (Error e)
					{
						ErrorReporter.report();
					}
					catch (Exception e)
					{
						ErrorReporter.report();
					}
					break;
				case R.id.settings_webbrowesr_search_engine:
					try
					{
						// The search engine dialog mirrors the homepage one: it is prefilled from
						// the button and its OK button goes to SearchEngineDialogListener with
						// this EditText.
						EditText input = new EditText(owner.settingsPage.service);
						input.setText(owner.searchEngineButton.getText().toString());
						new CustomDialog(owner.settingsPage.service, (byte) 0)
								.withTitle(R.string.Settings_webbrowser_search_engine)
								.withCustomView(input)
								.withNegativeButton(R.string.CANCEL, null)
								.withPositiveButton(R.string.OK, new SearchEngineDialogListener(owner, input))
								.show();
					}
					catch (Error e)
					{
						ErrorReporter.report();
					}
					catch (Exception e)
					{
						ErrorReporter.report();
					}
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
