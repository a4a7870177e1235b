/*
 * Reconfigures the title TextView of one AudioPlayer row for playing mode; style is ignored here,
 * unlike in MultiLineBinder.
 */
package com.sun.mrfloat.compoments;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sun.mrfloat.core.ListBinder;
import com.sun.mrfloat.trial.R;

/**
 * Playing mode rows: the title on one line, cut with an ellipsis.
 */
final class SingleLineBinder implements ListBinder.RowBinder {
	final AudioPlayer owner;

	SingleLineBinder(AudioPlayer player) {
		owner = player;
	}

	@Override
	public final void bind(View row, int style) {
		TextView name = (TextView) row.findViewById(R.id.items_name);
		// setSingleLine(true) also limits the view to one line, replacing any line limit
		// MultiLineBinder set.
		name.setSingleLine(true);
		name.setEllipsize(TextUtils.TruncateAt.END);
	}
}
