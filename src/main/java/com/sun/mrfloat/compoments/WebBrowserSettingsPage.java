/*
 * Sets up the web browser settings sub-page. It finds its buttons and checkbox and fills them from
 * the stored user agent index, homepage, search engine and JavaScript flag. It attaches one shared
 * click listener to the four buttons and a separate listener to the checkbox. The dialog listeners
 * read and update the package-visible buttons and userAgentListener.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.StringKey;
import com.sun.mrfloat.trial.R;

final class WebBrowserSettingsPage extends SettingsSubPage
{
	Button userAgentButton;
	Button homepageButton;
	private Button clearHistoryButton;
	Button searchEngineButton;
	private CheckBox javascriptBox;
	final SettingsPage settingsPage;
	/**
	 * One click listener serves all four buttons and tells them apart by view id.
	 */
	private View.OnClickListener clickListener = new WebBrowserClickListener(this);
	private CompoundButton.OnCheckedChangeListener javascriptListener = new JavaScriptCheckListener(this);
	/**
	 * Shared by every user-agent list dialog that WebBrowserClickListener opens.
	 */
	DialogInterface.OnClickListener userAgentListener = new UserAgentDialogListener(this);

	WebBrowserSettingsPage(SettingsPage host)
	{
		super(host);
		settingsPage = host;
	}

	@Override
	public final int getLayoutResId()
	{
		return R.layout.settings_webbrowser;
	}

	@Override
	public final void bindViews()
	{
		try
		{

			clearHistoryButton = (Button) view.findViewById(R.id.settings_webbrowesr_clear_history);
			clearHistoryButton.setOnClickListener(clickListener);
			userAgentButton = (Button) view.findViewById(R.id.settings_webbrowesr_user_agent);
			// The stored int is used directly as an index into userAgentNames, so it must lie
			// within that array.
			userAgentButton.setText(WebBrowserComponent.userAgentNames[settingsPage.prefs.getInt(IntKey.KEY_WEBBROWSER_USER_AGENT)]);
			userAgentButton.setOnClickListener(clickListener);
			homepageButton = (Button) view.findViewById(R.id.settings_webbrowesr_homepage);
			homepageButton.setText(settingsPage.prefs.getString(StringKey.KEY_WEBBROWSER_HOMEPAGE));
			homepageButton.setOnClickListener(clickListener);
			javascriptBox = (CheckBox) view.findViewById(R.id.settngs_webbrowser_enable_javascript);
			// The listener is attached before setChecked, so restoring a stored value that differs
			// from the box's current state runs JavaScriptCheckListener. That re-stores the value
			// and pushes it to the open browser windows.
			javascriptBox.setOnCheckedChangeListener(javascriptListener);
			javascriptBox.setChecked(settingsPage.prefs.getBoolean(BooleanKey.KEY_WEBBROWSER_ENABLE_JAVASCRIPT));
			searchEngineButton = (Button) view.findViewById(R.id.settings_webbrowesr_search_engine);
			searchEngineButton.setText(settingsPage.prefs.getString(StringKey.KEY_WEBBROWSER_SEARCH_ENGINE));
			searchEngineButton.setOnClickListener(clickListener);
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
