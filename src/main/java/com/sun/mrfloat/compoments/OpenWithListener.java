/*
 * Turns the item chosen in an "open with" dialog into a MIME wildcard and opens the target file
 * through FileBrowser.openFileAs with that type.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

import java.io.File;

final class OpenWithListener implements DialogInterface.OnClickListener{
	final WS service;
	final File target;
	OpenWithListener(File file, WS service){
		target = file;
		this.service = service;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
		switch (which) {
		case 0:
			FileBrowser.openFileAs(target, "text/*",service);
			break;
		case 1:
			FileBrowser.openFileAs(target, "image/*",service);
			break;
		case 2:
			FileBrowser.openFileAs(target, "audio/*",service);
			break;
		case 3:
			FileBrowser.openFileAs(target, "video/*",service);
			break;
		default:
			FileBrowser.openFileAs(target, "*/*",service);
		}
		}catch(Error er){
			ErrorReporter.report();
		}catch(Exception e){
			ErrorReporter.report();
		}
	}

}
