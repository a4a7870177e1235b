/*
 * Reconfigures the title TextView of one AudioPlayer row for edit mode, and the caller's style
 * argument becomes the line limit.
 */
package com.sun.mrfloat.compoments;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sun.mrfloat.core.ListBinder;
import com.sun.mrfloat.trial.R;

/**
 * Edit mode rows: the title wraps over up to style lines, so the row being edited is known by its
 * whole name.
 */
final class MultiLineBinder implements ListBinder.RowBinder {
	final AudioPlayer owner;

	MultiLineBinder(AudioPlayer player) {
		owner = player;
	}

	@Override
	public final void bind(View row, int style) {
		TextView name = (TextView) row.findViewById(R.id.items_name);
		name.setSingleLine(false);
		// With style 3 the title wraps to three lines, and the third ends in an ellipsis when text
		// remains.
		name.setMaxLines(style);
		name.setEllipsize(TextUtils.TruncateAt.END);
	}
}
