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
	public final void onItemClick(AdapterView dialog, View item, int which, long id) {
		try {
			// which is the list position, matching the sorted array the adapter shows.
			HashMap info = owner.messages[which];
			String link = (String)info.get(103);
			CustomDialog mDialog = new CustomDialog(owner.service, (byte) 0).withTitle(R.string.TitleMessageCenter)
					.withMessage((String)info.get(102))
					.withNegativeButton(R.string.CLOSE, null);
			// The type is set before show(), and the system alert type lets the dialog appear over
			// other apps.
			mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			// Content is offered as a link only when it is present and non-empty.
			if (link != null && link.length() > 0) {
				mDialog.withPositiveButton(owner.service.getString(R.string.MessageCenter_ProceedLink), new ProceedLinkListener(this, link));
			}
			mDialog.show();
		}catch(Error|Exception e){
			ErrorReporter.report();
		}
	}

	final MessageCenterPage owner;
}
