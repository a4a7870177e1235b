/*
 * Floating panel that turns typed text into a QR code and lets the user save, share or pin it. A
 * three-page pager shows the text input, the rendered code and the share buttons, and a dotted
 * progress bar is sized to those three pages. Encoding runs on a QrEncodeThread, and its result
 * reaches the screen through a QrResultHandler. pendingHandler holds the latest request, so
 * results from older requests are dropped. Save and share run on QrSaveThread and report back
 * through saveHandler.
 */
package com.sun.mrfloat.compoments;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.DottedProgressBar;
import com.sun.mrfloat.widget.EditText;

public final class QrCodePanel extends BaseComponent {
	private ViewPager pager;
	private PagerAdapter pagerAdapter = new SharePagerAdapter(this);
	private View.OnClickListener buttonListener = new ShareButtonListener(this);
	/**
	 * Receives save outcomes from QrSaveThread on the looper of the thread that built this panel.
	 */
	Handler saveHandler = new SaveResultHandler(this);
	private OnPageChangeListener pageListener = new QrCodePageChangeListener(this);
	private View saveButton, shareButton, shortcutButton;
	View shareLayout;
	TextView infoText;
	MatrixView qrCodeView;
	EditText inputView;
	DottedProgressBar progressBar;
	/**
	 * Handler of the newest encoding request. QrEncodeThread and QrResultHandler both compare
	 * against it, so replacing it stops delivery of older results.
	 */
	Handler pendingHandler;

	public QrCodePanel(WS host) {
		super(host);
		try {
    		shareLayout = View.inflate(this.service,
    				R.layout.qrcode_share_layout, null);
    		this.infoText = (TextView) shareLayout
    				.findViewById(R.id.qrcode_share_layout_texts);
    		this.saveButton = shareLayout
    				.findViewById(R.id.qrcode_share_layout_save);
    		this.shareButton = shareLayout
    				.findViewById(R.id.qrcode_share_layout_share);
    		this.shortcutButton = shareLayout
    				.findViewById(R.id.qrcode_share_layout_add_to_shortcut);
    		// One listener serves all three buttons and tells them apart by view id.
    		this.saveButton.setOnClickListener(this.buttonListener);
    		this.shareButton.setOnClickListener(this.buttonListener);
    		this.shortcutButton.setOnClickListener(this.buttonListener);
    
    		this.qrCodeView = new MatrixView(this.service);
    
    		this.inputView = new EditText(this.service.getThemedContext());
    		this.inputView.applyStyle();
    		this.inputView.setBackgroundColor(Color.TRANSPARENT);
    		this.inputView.setHint(this.service.getString(R.string.QRCodeGeneratorHint));
    
    		// The custom pager routes quick repeat presses to inputView before paging.
    		this.pager = new PanelViewPager(this, host);
    		this.pager.setAdapter(this.pagerAdapter);
    		this.pager.setOnPageChangeListener(this.pageListener);
    
    		View container = View.inflate(this.service,
    				R.layout.dotted_progress_bar_layout, null);
    		container.setBackgroundColor(backgroundColor);
    
    		FrameLayout pagerContainer = (FrameLayout) container
    				.findViewById(R.id.dotted_progress_bar_layout_container);
    		pagerContainer.addView(this.pager);
    
    		this.progressBar = (DottedProgressBar) container
    				.findViewById(R.id.dotted_progress_bar_layout_dotted_progress_bar);
    		// This count must match SharePagerAdapter's fixed count of three pages.
    		this.progressBar.setPageCount(3);
    
    		setContentView(container);
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
	}
	
	public QrCodePanel(WS host, String key) {
		this(host);
		try {
    		// Opens on the code page without animation, with the key filled in and encoded.
    		pager.setCurrentItem(1, false);
    		inputView.setText(key);
    		generateCode(key);
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
	}

	/**
	 * This static entry lets QrCodePageChangeListener start encoding.
	 */
	static void startGenerating(QrCodePanel panel, String text) {
		panel.generateCode(text);
	}

	private void generateCode(String newText) {
		try {
    		String textContent = newText;
    		// Empty input is encoded as a single space, so the encoder always gets non-empty
    		// content.
    		if (textContent.length() == 0) {
    			textContent = " ";
    		}
    		// Only the most recently created handler accepts the encoded result
    		QrResultHandler handler = new QrResultHandler(this, textContent);
    		pendingHandler = handler;
    		new QrEncodeThread(this, textContent, handler).start();
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
	}

	@Override
	public final void restoreState(String key) {
		try {
    		// Restores the same way as the key constructor, but without changing the page.
    		this.inputView.setText(key);
    		this.generateCode(key);
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final String getTitle() {
		return "QRCodeGenerator";
	}

	@Override
	public final void onDestroy() {
	}

	@Override
	public final int getType() {
		return 71;
	}

	@Override
	public final String serialize() {
		String result = "";
		try {
    		// Saves the text of the code last shown. It lags behind the input while an encoding is
    		// still running, and it is a single space for empty input.
    		result = qrCodeView.text;
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
		return result;
	}
}
