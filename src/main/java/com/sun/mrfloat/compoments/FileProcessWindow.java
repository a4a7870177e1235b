/*
 * Floating window that shows the progress of a file operation. It inflates a layout holding a
 * progress bar, a message, a finished-items text, a scroll view and a stop button, and exposes
 * them as protected fields for updating. The active flag is shared with StopButtonListener, which
 * is the only shown code that changes it; it is cleared on the first press of the stop button.
 * getType reports 102 for this window.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.ImageTextButton;
import com.sun.mrfloat.widget.ProgressBar;

class FileProcessWindow extends BaseComponent{
	
	protected ProgressBar progressBar;
	protected ImageTextButton stopButton;
	protected TextView messageView;
	protected TextView finishedItemsView;
	protected ScrollView scrollView;
	protected boolean active=true;

	/**
	 * If inflating or looking up a view fails, the error is reported and the remaining view fields
	 * stay null.
	 */
	public FileProcessWindow(WS service) {
		super(service);
		try{
		View v = View.inflate(service,R.layout.filebrowser_fileprocesswindow_layout,null);
		setContentView(v);
		progressBar = (ProgressBar)v.findViewById(R.id.filebrowser_fileprocesswindow_progressbar);
		messageView = (TextView)v.findViewById(R.id.filebrowser_fileprocesswindow_text);
		stopButton = (ImageTextButton)v.findViewById(R.id.filebrowser_fileprocesswindow_stopbutton);
		finishedItemsView = (TextView)v.findViewById(R.id.filebrowser_fileprocesswindow_finished_items);
		scrollView = (ScrollView)v.findViewById(R.id.filebrowser_fileprocesswindow_layout_scrollview);
		
		// The bar takes the color WS gives for type 101.
		progressBar.setColor(WS.getTypeColor(101));
		// stopListener is a field initializer, so it is already assigned when the constructor body
		// runs.
		stopButton.setOnClickListener(stopListener);
		} catch(Error e){
			ErrorReporter.report();
		} catch(Exception er){
			ErrorReporter.report();
		}
	}
	
	protected View.OnClickListener stopListener = new StopButtonListener(this);
	@Override
	public void onShow() {
		
	}

	@Override
	public String getTitle() {
		return "FileProcessWindow";
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public int getType() {
		return 102;
	}
}
