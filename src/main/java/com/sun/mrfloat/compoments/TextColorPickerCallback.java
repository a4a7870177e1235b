package com.sun.mrfloat.compoments;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.widget.ColorSelectedCallback;

import java.util.ArrayList;

/**
 * Receives the color chosen in the text color picker, stores it and sets it as the text color of
 * the page's color button. It then applies the color to every open note and text viewer window.
 * Each window is updated inside its own try, so one failure does not skip the rest.
 */
final class TextColorPickerCallback extends ColorSelectedCallback
{
	final TextColorClickListener owner;

	TextColorPickerCallback(TextColorClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onColorSelected(int color)
	{
		try
		{
			// The page is reached in two steps: this callback's owner is the click listener, whose
			// owner is the text settings page.
			owner.owner.settingsPage.prefs.putInt(IntKey.KEY_TEXT_COLOR, color);
			owner.owner.colorButton.setTextColor(color);
			for (BaseComponent component : (ArrayList<BaseComponent>) owner.owner.settingsPage.service.getViewManager()
					.getWindows())
			{
				try
				{
					// Windows that are neither notes nor text viewers are left unchanged.
					if (component instanceof NoteComponent)
					{
						((NoteComponent) component).setTextColor(color);
					}
					else if (component instanceof TextViewer)
					{
						((TextViewer) component).setTextColor(color);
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
