/*
 * Chrome client for one browser page. It turns page script dialogs into non-cancelable
 * CustomDialog instances, opens pop-up windows as new WebBrowserComponent pages shown through the
 * view manager, and feeds load progress and titles back to the page. Each dialog button gets its
 * own listener object that resolves the JsResult, so the script stays blocked until a button is
 * pressed. Full-screen custom views use page.customView and page.customViewCallback as shared
 * state: show sets them and hide clears them. Attaching the view waits on a polling thread until
 * the page reports its video container ready. Failures in most callbacks go to ErrorReporter
 * instead of propagating into WebView.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

final class BrowserChromeClient extends WebChromeClient {
	final WebBrowserComponent page;
	
	BrowserChromeClient(WebBrowserComponent page) {
		this.page=page;
	}
	
	@Override
	public final View getVideoLoadingProgressView() {
		// A fresh ProgressBar is built per request, using page.service as its Context.
		return new ProgressBar(page.service);
	}
	
	@Override
	public final void onCloseWindow(WebView window) {
		try {
			page.service.getViewManager().hideWindow(page,true);
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
	@Override
	public final boolean onCreateWindow(WebView view,boolean isDialog,boolean isUserGesture,Message resultMsg) {
		try {
			// Returning true tells WebView that a window will be created, so resultMsg must later
			// be sent with its transport filled. The new page is handed both the transport and the
			// message for that.
			final WebView.WebViewTransport transport=(WebView.WebViewTransport)resultMsg.obj;
			final WebBrowserComponent newPage=new WebBrowserComponent(this.page.service,transport,resultMsg);
			this.page.service.getViewManager().show(newPage);
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
		// True is returned even when setup failed and was only reported.
		return true;
	}
	
	@Override
	public final void onHideCustomView() {
		try {
			// Order: the screen is allowed to sleep again, the callback is told, the page content
			// is shown again, and then both references are cleared so a later show starts fresh.
			// With no custom view active, the first line throws and is reported, and nothing after
			// it runs.
			page.customView.setKeepScreenOn(false);
			page.customViewCallback.onCustomViewHidden();
			page.getContentView().setVisibility(View.VISIBLE);
			page.customView=null;
			page.customViewCallback=null;
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
		super.onHideCustomView();
	}
	
	@Override
	public final boolean onJsAlert(WebView view,String url,String message,JsResult result) {
		try {
			// The dialog is non-cancelable, so it can only close through a button, and each button
			// resolves the JsResult that the script is waiting on.
			final CustomDialog dialog=new CustomDialog(page.service,(byte)0);
			dialog.withTitle(url);
			dialog.withMessage(message);
			dialog.withPositiveButton(R.string.OK,new JsAlertOkListener(this,result));
			dialog.setCancelable(false);
			dialog.show();
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
		return true;
	}
	
	@Override
	public final boolean onJsBeforeUnload(WebView view,String url,String message,JsResult result) {
		try {
			// The before-unload prompt is shown as a plain alert. Only OK is offered, and it
			// confirms, so the page is allowed to leave.
			onJsAlert(view,url,message,result);
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
		return true;
	}
	
	@Override
	public final boolean onJsConfirm(WebView view,String url,String message,JsResult result) {
		try {
			final CustomDialog dialog=new CustomDialog(page.service,(byte)0);
			dialog.withTitle(url);
			dialog.withMessage(message);
			// YES confirms and NO cancels, giving true and false to the script's confirm().
			dialog.withPositiveButton(R.string.YES,new JsConfirmOkListener(this,result));
			dialog.withNegativeButton(R.string.NO,new JsConfirmCancelListener(this,result));
			dialog.setCancelable(false);
			dialog.show();
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
		return true;
	}
	
	@Override
	public final boolean onJsPrompt(WebView view,String url,String message,String defaultValue,JsPromptResult result) {
		try {
			// The EditText is shared by the dialog and the OK listener, which reads it at click
			// time. It starts empty because defaultValue is not put into it.
			final EditText input=new EditText(page.service);
			final CustomDialog dialog=new CustomDialog(page.service,(byte)0);
			dialog.withTitle(url);
			dialog.withMessage(message);
			dialog.withCustomView(input);
			dialog.withPositiveButton(R.string.OK,new JsPromptOkListener(this,result,input));
			dialog.withNegativeButton(R.string.CANCEL,new JsPromptCancelListener(this,result));
			dialog.setCancelable(false);
			dialog.show();
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
		return true;
	}
	
	@Override
	public final void onProgressChanged(WebView view,int newProgress) {
		try {
			// When progressBar is null, progress updates are ignored.
			if (page.progressBar!=null) {
				page.progressBar.setProgress(newProgress);
			}
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
	@Override
	public final void onReceivedTitle(WebView view,String title) {
		try {
			String url=view.getUrl();
			// Titles for any URL other than page.lastUrl are dropped, so a title from an older
			// load cannot overwrite the current one.
			if (url.equals(page.lastUrl)) {
				page.updateTitle(url,title);
			}
			super.onReceivedTitle(view,title);
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
	@Override
	public final void onShowCustomView(View view,int requestedOrientation,CustomViewCallback callback) {
		// The requested orientation is ignored, and the two-argument form does all the work.
		onShowCustomView(view,callback);
	}
	
	@Override
	public final void onShowCustomView(View view,CustomViewCallback callback) {
		try {
			// A show request while a custom view is active acts as a toggle: the current view is
			// hidden and the new view and callback are not kept.
			if (page.customView!=null) {
				onHideCustomView();
				page.customView=null;
				page.customViewCallback=null;
			} else {
				page.customView=view;
				page.customView.setKeepScreenOn(true);
				page.customViewCallback=callback;
				// prepareVideo runs only when the container is not ready. The poll thread then
				// waits for readiness off this thread, and the handler built here on the calling
				// thread does the attach.
				if (!page.isVideoReady()) {
					page.prepareVideo();
				}
				// Attach the custom view on the UI thread once the video container is ready
				final Handler handler=new VideoViewAttachHandler(this,view);
				new VideoViewPollThread(this,handler).start();
			}
		} catch (Error|Exception e) {
			ErrorReporter.report();
		}
	}
	
}
