/*
 * One click listener shared by every calculator key, dispatching on the button's tag to the
 * owner's evaluate, deleteBack, clear or insert.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * A calculator key: "=" evaluates, DEL deletes before the caret, C clears, any other key types its
 * label (its tag).
 */
final class CalculatorKeyListener implements View.OnClickListener {

	final CalculatorView owner;

	CalculatorKeyListener(CalculatorView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		try {
			// buildKeyPage sets each key's tag to its label, so the tag and the shown text always
			// agree.
			String label = (String) v.getTag();
			if ("=".equals(label)) {
				owner.evaluate();
			} else if ("DEL".equals(label)) {
				owner.deleteBack();
			} else if ("C".equals(label)) {
				owner.input.setText("");
			} else {
				owner.insert(label);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
