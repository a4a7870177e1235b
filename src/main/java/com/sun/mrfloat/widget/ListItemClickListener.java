package com.sun.mrfloat.widget;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener  implements AdapterView.OnItemClickListener {

	final CustomDialog dialog;
	final DialogInterface.OnClickListener listener;

	ListItemClickListener (CustomDialog customdialog, DialogInterface.OnClickListener onclicklistener) {
        dialog              = customdialog;
        listener            = onclicklistener;
    }

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if(listener != null) {
            // Unlike the button listeners, this calls the listener before dismissing and passes
            // the row position as which. Its exceptions are not caught.
            listener.onClick(dialog, i);
        }
        dialog.dismiss();
    }
}
