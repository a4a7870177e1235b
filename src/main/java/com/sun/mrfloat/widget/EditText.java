/*
 * Extends the platform text field with setup helpers that callers run after construction:
 * applyStyle, or setupAddressInput, which calls it and then narrows the field to one-line URI
 * input. showKeyboard asks the input method service for the keyboard for this field. ensureLayout
 * forces a measure pass so a text layout exists before the first real layout. setTextColor is
 * routed to applyColor, the one method a subclass overrides to follow colour changes.
 */
package com.sun.mrfloat.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Text field of the floating windows. Text, hint, size and listeners go through the standard
 * calls; this class adds the windows' look, the address form, the soft keyboard and a colour hook
 * that subclasses extend.
 */
public class EditText extends android.widget.EditText {

	public EditText(Context context) {
		super(context);
	}

	public EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The look of the windows' fields: text from the top left corner, and no full-screen editor in
	 * landscape, which an overlay window cannot host.
	 */
	public final void applyStyle() {
		try {
			setGravity(Gravity.TOP | Gravity.LEFT);
			// OR-ed into the existing options, so an action set earlier is kept.
			setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * A one-line web address field whose keyboard action is Go.
	 */
	public final void setupAddressInput() {
		try {
			applyStyle();
			setSingleLine();
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
			// Replaces the options outright, so the no-extract flag is named again here alongside
			// the Go action.
			setImeOptions(EditorInfo.IME_ACTION_GO | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			setSelectAllOnFocus(true);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public final void showKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_IMPLICIT marks the request as not made explicitly by the user, so the input
			// method may decline it.
			imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Every text colour passes through applyColor, so a subclass can colour its own drawing to
	 * match.
	 */
	@Override
	public void setTextColor(int color) {
		// Does not call super itself. A subclass that overrides applyColor without calling super
		// leaves the text colour unchanged.
		applyColor(color);
	}

	public void applyColor(int color) {
		// The only place the platform colour is set, so an override must call super.applyColor for
		// the text to change.
		super.setTextColor(color);
	}

	/**
	 * Builds the text layout now if the field has not been measured yet, so getLayout is not null.
	 */
	public final void ensureLayout() {
		try {
			if (getLayout() == null) {
				// Before the first layout getWidth is 0, so the screen width is used instead. On a
				// 1080 px wide screen the text then wraps at 1080 px minus padding.
				int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
				// EXACTLY fixes the wrap width. UNSPECIFIED lets the layout take as many lines as
				// the text needs.
				measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
