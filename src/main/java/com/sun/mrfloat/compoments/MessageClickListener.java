/*
 * Opens a system-alert dialog for a tapped message, showing its title and a close button. It adds
 * a button that opens the message content as a link only when that content is non-empty.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

import java.util.HashMap;

final class MessageClickListener implements AdapterView.OnItemClickListener {

	MessageClickListener(MessageCenterPage component) {
		owner = component;
	}
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			// The list position matches the sorted array the adapter shows.
			HashMap info = owner.messages[position];
			String link = (String)info.get(103);
			CustomDialog dialog = new CustomDialog(owner.service, (byte) 0).withTitle(R.string.TitleMessageCenter)
					.withMessage((String)info.get(102))
					.withNegativeButton(R.string.CLOSE, null);
			// TYPE_SYSTEM_ALERT lets the dialog appear without an activity window; the type is set
			// before show.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			if (link != null && link.length() > 0) {
				// The content under key 103 is used as the URL to open.
				dialog.withPositiveButton(owner.service.getString(R.string.MessageCenter_ProceedLink), new ProceedLinkListener(this, link));
			}
			dialog.show();
		}catch(Error|Exception e){
			ErrorReporter.report();
		}
	}

	final MessageCenterPage owner;
}
