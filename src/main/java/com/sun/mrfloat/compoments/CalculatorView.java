/*
 * Builds the calculator window from a layout: a WebView output page, a TouchSelectEditText input,
 * a font size bar and a two-page ViewPager of key buttons. Key presses flow through
 * CalculatorKeyListener into insert, deleteBack or evaluate, and evaluate pushes each new line to
 * the page through runScript. Helper classes reach into the package fields, such as input, webView
 * and fontSizeListener, so they must exist before those helpers act. Only the input text survives
 * serialize and restoreState; the page's lines are not saved.
 */
package com.sun.mrfloat.compoments;

import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.DottedProgressBar;
import com.sun.mrfloat.widget.SeekBar;

/**
 * Calculator window (type 111). Its keys type into the input field; "=" evaluates the expression
 * with ExpressionEvaluator and puts "expression = result" (or the error) on the page, whose lines
 * hand a result back by navigating to RESULT_PREFIX or MENU_PREFIX.
 */
public final class CalculatorView extends BaseComponent {

	/** The page's addresses for "use this result" and "open this line's menu". */
	static final String RESULT_PREFIX = "calculator://result/";
	static final String MENU_PREFIX = "calculator://menu/";

	/** The two key pages, row by row; a key types its label except =, DEL and C. */
	static final String[][] FIRST_KEYS = { { "7", "8", "9", "DEL" }, { "4", "5", "6", "/" },
			{ "1", "2", "3", "*" }, { "0", ".", "-", "+" }, { "=" } };
	static final String[][] SECOND_KEYS = { { "(", ")", "^", "!" }, { "C", "DEL" }, { "=" } };

	WebView webView;
	WebViewClient mainWebClient = new UrlInterceptClient(this);
	CalculatorBridge jsBridge = new CalculatorBridge(this);
	TouchSelectEditText input;
	SeekBar fontSizeBar;
	FontSizeScaleListener fontSizeListener = new FontSizeScaleListener(this, 12);
	View firstPage, secondPage;
	DottedProgressBar pageIndicator;
	View.OnClickListener keyListener = new CalculatorKeyListener(this);
	/** Lines put on the page so far; each gets its own id. */
	int lineCount = 0;

	public CalculatorView(WS service) {
		super(service);
		try {
			View root = View.inflate(service, R.layout.calculator_layout, null);

			webView = new WebView(service);
			// JavaScript must be on, or runScript's javascript: URLs could not call the page's
			// show function.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new PageFinishedClient(this));
			((FrameLayout) root.findViewById(R.id.calculator_output)).addView(webView);

			input = new TouchSelectEditText(this, service);
			input.setSingleLine();
			input.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
			// Size in scaled pixels, larger than the page text so the expression being typed
			// stands out.
			input.setTextSize(24);
			((FrameLayout) root.findViewById(R.id.calculator_input)).addView(input);

			fontSizeBar = (SeekBar) root.findViewById(R.id.calculator_font_size);
			fontSizeBar.setColor(WS.getTypeColor(getType()));
			// 24 on the bar is the page's default 16 (the bar takes 0.6, the page 0.4 of a size).
			fontSizeBar.setProgress(24);
			fontSizeBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));

			firstPage = buildKeyPage(FIRST_KEYS);
			secondPage = buildKeyPage(SECOND_KEYS);
			ViewPager pager = (ViewPager) root.findViewById(R.id.calculator_keys);
			// Both key pages are built first, so they already exist when the pager's adapter is
			// attached.
			pager.setAdapter(new CardPagerAdapter(this));
			pager.setOnPageChangeListener(new PagerPageChangeListener(this));
			pageIndicator = (DottedProgressBar) root.findViewById(R.id.calculator_page_indicator);
			// Two dots, one per key page.
			pageIndicator.setPageCount(2);

			setContentView(root);
			// The page loads only after the content view is set; runScript calls made before it
			// finishes have no show function to reach.
			webView.loadUrl("file:///android_asset/calculator/calculator.html");
		} catch (Error | Exception e) {
			// A failure here leaves later fields null, which is why serialize checks input for
			// null.
			ErrorReporter.report();
		}
	}

	/** Rows of equally wide keys. */
	private View buildKeyPage(String[][] rows) {
		LinearLayout page = new LinearLayout(service);
		page.setOrientation(LinearLayout.VERTICAL);
		for (String[] row : rows) {
			LinearLayout line = new LinearLayout(service);
			for (String label : row) {
				Button key = new Button(service);
				key.setText(label);
				key.setTag(label);
				key.setOnClickListener(keyListener);
				// Width 0 with weight 1 makes keys in a row share its width equally: four keys get
				// a quarter each, the lone "=" takes the whole row.
				line.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			// Rows likewise share the page height: FIRST_KEYS has five rows, so each gets a fifth.
			page.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		return page;
	}

	/** Runs the page's show(text, id); text is put in the script as given, so it comes escaped. */
	void runScript(String text, String id) {
		try {
			// Both arguments sit inside single quotes, so an unescaped quote in text would end the
			// string early and break the script.
			webView.loadUrl("javascript:show('" + text + "','" + id + "')");
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Types text over the selection, as a key does. */
	void insert(String text) {
		try {
			Editable editable = input.getText();
			// A selection index of -1 is clamped to 0, and min/max order it, so a backward
			// selection from 5 to 2 still replaces 2..5.
			int start = Math.max(0, Math.min(input.getSelectionStart(), input.getSelectionEnd()));
			int end = Math.max(0, Math.max(input.getSelectionStart(), input.getSelectionEnd()));
			editable.replace(start, end, text);
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Removes the selection, or the character before the caret. */
	void deleteBack() {
		try {
			int start = Math.min(input.getSelectionStart(), input.getSelectionEnd());
			int end = Math.max(input.getSelectionStart(), input.getSelectionEnd());
			// With no selection, caret 3 gives start 2, end 3 and removes one character; at caret
			// 0 nothing is removed.
			if (start == end && start > 0) {
				start--;
			}
			// Also rejects a start of -1, when the input has no selection.
			if (start >= 0 && start < end) {
				input.getText().delete(start, end);
			}
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Evaluates the input: the page gets "expression = result" and the input the result, or the
	 * page gets the expression with the error and the input stays for mending.
	 */
	void evaluate() {
		try {
			String expression = input.getText().toString().trim();
			// Blank input adds no line and leaves lineCount unchanged.
			if (expression.length() == 0) {
				return;
			}
			String line;
			try {
				String result = ExpressionEvaluator.evaluate(expression);
				line = expression + " = " + result;
				// The result replaces the input so the next calculation can continue from it.
				input.setText(result);
				input.setSelection(result.length());
			} catch (Exception e) {
				// On failure the input is left untouched and the page shows the error message
				// instead of a result.
				line = expression + " : " + e.getMessage();
			}
			// Backslashes are doubled before quotes are escaped; in the other order the backslash
			// added for each quote would itself be doubled. Pre-increment makes the first id L1.
			runScript(line.replace("\\", "\\\\").replace("'", "\\'"), "L" + (++lineCount));
			// The new line is on top.
			post(new ScrollToTopRunnable(this));
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public int getType() {
		return 111;
	}

	@Override
	public String getTitle() {
		return "Calculator";
	}

	/** The expression being typed. */
	@Override
	public String serialize() {
		// input is null only if the constructor failed before creating it.
		return input == null ? "" : input.getText().toString();
	}

	@Override
	public void restoreState(String text) {
		try {
			input.setText(text);
			input.setSelection(input.length());
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public void onDestroy() {
		try {
			// The WebView is destroyed with the window so its page and resources are freed.
			webView.destroy();
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
}
