/*
 * Handles the dialog's proceed button: it opens the stored link in whatever app can view it, then
 * starts the WS service with extra type 11.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

final class ProceedLinkListener implements DialogInterface.OnClickListener {
	ProceedLinkListener(MessageClickListener listener, String link) {
		owner = listener;
		url = link;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// Uri.parse accepts any string; if no app can view the link, startActivity throws,
			// which is reported and skips the service start.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			owner.owner.service.startActivity(intent);
			Intent i = new Intent(owner.owner.service, WS.class);
			i.putExtra("type", 11);
			owner.owner.service.startService(i);
		}catch(Error|Exception e){
			ErrorReporter.report();
		}
	}

	final MessageClickListener owner;
	final String url;
}
