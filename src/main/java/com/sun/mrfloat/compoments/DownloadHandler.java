/*
 * Handles downloads started by the web view: a MIME type containing "video" sends the URL to the
 * WS service as a type 91 intent, and any other type goes to the browser's downloadFile.
 */
package com.sun.mrfloat.compoments;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;

final class DownloadHandler implements DownloadListener {
	
	final WebBrowserComponent browser;
	
	DownloadHandler(WebBrowserComponent browser){
		this.browser = browser;
	}
	
	// Videos are handed to the player, everything else is downloaded
	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength){
		try{
			// A null mimetype throws here and is only reported, so neither branch runs.
			if(mimetype.contains("video")){
				Intent intent = new Intent(browser.service, WS.class);
				intent.putExtra("type", 91);
				intent.setData(Uri.parse(url));
				browser.service.startService(intent);
			}else{
				browser.downloadFile(url);
			}
		}catch(Error e){ErrorReporter.report();
		}catch(Exception e){ErrorReporter.report();}
	}
	
}
