/*
 * Persists each basic-window checkbox toggle into the shared preference store, choosing the key by
 * the id of the button that changed. Most toggles only store the new state. The notification-bar
 * toggle also refreshes the notification and enables or disables the five item buttons. The
 * small-titlebar toggle pushes a new titlebar pixel size to every open window and to the shortcut
 * page. Errors and exceptions are caught and handed to the error reporter instead of escaping into
 * the view's event dispatch.
 */
package com.sun.mrfloat.compoments;

import android.os.Build;
import android.widget.CompoundButton;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

import java.util.ArrayList;

final class BasicWindowSettingsListener implements CompoundButton.OnCheckedChangeListener
{
	final BasicPage owner;

	BasicWindowSettingsListener(BasicPage owner)
	{
		this.owner = owner;
	}

	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		try
		{
			switch (button.getId())
			{
				case R.id.settings_basic_window_use_multifunctional_notificationbar:
					// Below Honeycomb the stored value is forced to false even when the box was
					// checked; for example, on API 10 with isChecked true this stores false.
					boolean enabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isChecked;
					owner.parent.prefs.putBoolean(BooleanKey.KEY_BASIC_WINDOW_USE_MULTIFUNCTIONAL_NOTIFICATIONBAR, enabled);
					BasicPage.refreshNotification(owner);
					// The five item buttons follow the stored value, not the raw check state, so
					// on older platforms they stay disabled.
					owner.notifItemButton1.setEnabled(enabled);
					owner.notifItemButton2.setEnabled(enabled);
					owner.notifItemButton3.setEnabled(enabled);
					owner.notifItemButton4.setEnabled(enabled);
					owner.notifItemButton5.setEnabled(enabled);
					// Sets the multi-notification box to the value actually stored, so on older
					// platforms it does not stay checked.
					owner.multiNotificationBox.setChecked(enabled);
					// The dialog only explains why the option stayed off, and it appears only when
					// the user tried to turn it on below Honeycomb.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && isChecked)
					{
						new CustomDialog(owner.parent.service, (byte) 0)
								.withTitle(R.string.Settings_basic_window_use_multifunctional_notificationbar)
								.withMessage(owner.parent.service.getString(R.string.this_function_is_enabled_after_version, "3.0"))
								.withPositiveButton(R.string.CLOSE, null)
								.show();
					}
					break;
				case R.id.settings_basic_window_remember_window_size_and_position:
					owner.parent.prefs.putBoolean(BooleanKey.KEY_BASIC_WINDOW_REMEMBER_SIZE_AND_POSITION, isChecked);
					break;
				case R.id.settings_basic_windowmoving_snapshop:
					owner.parent.prefs.putBoolean(BooleanKey.KEY_BASIC_WINDOW_MOVING_SNAPSHOT, isChecked);
					break;
				case R.id.settings_basic_windowmoving_attach:
					owner.parent.prefs.putBoolean(BooleanKey.KEY_BASIC_WINDOW_MOVING_ATTACH, isChecked);
					break;
				case R.id.settings_basic_window_auto_minimize_when_incoming_call:
					owner.parent.prefs.putBoolean(BooleanKey.KEY_AUTO_MINIMIZE_WINDOW_WHEN_INCOMING_CALL, isChecked);
					break;
				case R.id.settings_basic_window_auto_minimize_when_home_key_pressed:
					owner.parent.prefs.putBoolean(BooleanKey.KEY_AUTO_MINIMIZE_WINDOW_WHEN_HOME_KEY_PRESSED, isChecked);
					break;
				case R.id.settings_basic_window_display_hint_text_under_icon:
					owner.parent.prefs.putBoolean(BooleanKey.KEY_BASIC_DISPLAY_HINT_TEXT_UNDER_ICON, isChecked);
					break;
				case R.id.settings_basic_window_use_small_titlebar:
					owner.parent.prefs.putBoolean(BooleanKey.KEY_BASIC_WINDOW_USE_SMALL_TITLEBAR, isChecked);
					// The dimension resource is picked by the new state and read in pixels, so
					// every window receives the same absolute size.
					int size = owner.parent.service.getResources().getDimensionPixelSize(isChecked
																					  ? R.dimen.BasicWindowView_TITLEBAR_SIZE_SMALL
																					  : R.dimen.BasicWindowView_TITLEBAR_SIZE_LARGE);
					// Each window is updated inside its own try, so one failing window does not
					// stop the rest from getting the new size.
					for (BaseComponent component : (ArrayList<BaseComponent>) owner.parent.service.getViewManager().getWindows())
					{
						try
						{
							component.setTitlebarSize(size);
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

					// The shortcut page also receives the size, outside the window loop.
					ShortcutPage.getInstance(owner.parent.service).setTitlebarSize(size);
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
