/*
 * Bridges list row taps to a DialogInterface click listener; the tapped row's position is passed
 * where a button identifier would normally go.
 */
package com.sun.mrfloat.widget;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener  implements AdapterView.OnItemClickListener {

	final CustomDialog dialog;
	final DialogInterface.OnClickListener listener;

	ListItemClickListener (CustomDialog customDialog, DialogInterface.OnClickListener listener) {
        dialog              = customDialog;
        this.listener       = listener;
    }

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if(listener != null) {
            listener.onClick(dialog, position);
        }
        // Dismissal runs whether or not a listener was given, so picking a row closes the dialog
        // even with no listener set.
        dialog.dismiss();
    }
}
