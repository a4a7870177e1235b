/*
 * Drives the calculator window through its key buttons. The tests check both the input field and
 * the javascript:show(...) URLs loaded into its WebView, which is how results and errors reach the
 * displayed page. setUp opens one calculator with a type-111 request, and press looks each key up
 * by tag on the first key page, then the second. Calls the page would make are played by handing
 * the WebView client URLs that start with RESULT_PREFIX or MENU_PREFIX.
 */
package com.sun.mrfloat.compoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;
import android.widget.SeekBar;

import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.WS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Issue 16: the calculator (111) and the clock (200). */
@RunWith(com.sun.mrfloat.AppTestRunner.class)
public class CalculatorTest {

	WS ws;
	CalculatorView calculator;

	@Before
	public void setUp() {
		ws = TestSupport.createService();
		TestSupport.sendType(ws, 111);
		calculator = TestSupport.window(ws, CalculatorView.class);
	}

	/** Presses the keys, each a label on one of the two key pages. */
	void press(String... keys) {
		for (String key : keys) {
			android.view.View button = calculator.firstPage.findViewWithTag(key);
			if (button == null) {
				button = calculator.secondPage.findViewWithTag(key);
			}
			button.performClick();
		}
	}

	String page() {
		// The last loaded URL is the last line sent to the page.
		return shadowOf(calculator.webView).getLastLoadedUrl();
	}

	@Test
	public void gridOpensTheCalculator() {
		TestSupport.sendType(ws, 31);
		MainWindow main = TestSupport.window(ws, MainWindow.class);
		int idx = 0;
		// Finds the grid item whose type is 111. Clicking it must add a second calculator to the
		// one setUp opened.
		while (main.itemTypes[idx] != 111) {
			idx++;
		}
		main.itemViews[idx].performClick();
		TestSupport.deliver(ws);
		assertEquals(2, TestSupport.windows(ws, CalculatorView.class).size());
	}

	@Test
	public void keysTypeAndEqualsShowsTheResult() {
		// 2+3*(4-1)^2/3! is 2 + 3*9/6 = 2 + 4.5 = 6.5, so ^ binds before * and /, and ! applies to
		// the 3 before the division.
		press("2", "+", "3", "*", "(", "4", "-", "1", ")", "^", "2", "/", "3", "!", "=");
		assertEquals("6.5", calculator.input.getText().toString());
		assertEquals("javascript:show('2+3*(4-1)^2/3! = 6.5','L1')", page());
		// The result stays in the input; DEL and more keys go on from it.
		press("DEL", "DEL", "-", "0", ".", "5", "=");
		assertEquals("5.5", calculator.input.getText().toString());
	}

	@Test
	public void decimalsAndPowersPrintTheirDecimalForm() {
		// 0.09^0.5 prints as 0.3. Then 2/3 shows fourteen 6s, cut there rather than rounded up to
		// a 7.
		press("0", ".", "0", "9", "^", "0", ".", "5", "=");
		assertEquals("0.3", calculator.input.getText().toString());
		press("C", "2", "/", "3", "=");
		assertEquals("0.66666666666666", calculator.input.getText().toString());
	}

	@Test
	public void invalidExpressionReportsItsError() {
		press("2", "+", "*", "3", "=");
		assertEquals("javascript:show('2+*3 : Parse Error','L1')", page());
		assertEquals("2+*3", calculator.input.getText().toString());
		// Each evaluation, failed ones included, takes the next line label, so the second error
		// lands on L2.
		press("C", "(", "1", "=");
		assertTrue(page(), page().endsWith("(1 : Parse Error','L2')"));
		press("C", "1", "/", "0", "=");
		assertTrue(page(), page().contains("1/0 : Division"));
	}

	@Test
	public void pageLinesHandBackTheirResultAndMenu() {
		WebViewClient first = shadowOf(calculator.webView).getWebViewClient();
		first.onPageFinished(calculator.webView, "file:///android_asset/calculator/calculator.html");
		// On page finish the first client sends the init line, then hands over to mainWebClient.
		assertEquals("javascript:show('\\\\[\\\\]','INIT1')", page());
		WebViewClient main = shadowOf(calculator.webView).getWebViewClient();
		assertTrue(main == calculator.mainWebClient);

		press("1", "+");
		// A result link appends its value to the input: 1+ followed by -2.5 gives 1+-2.5.
		main.shouldOverrideUrlLoading(calculator.webView, CalculatorView.RESULT_PREFIX + "-2.5");
		assertEquals("1+-2.5", calculator.input.getText().toString());

		// %2B in the menu link decodes to +, and item 1 puts the line's expression 1+2*3 into the
		// input.
		main.shouldOverrideUrlLoading(calculator.webView, CalculatorView.MENU_PREFIX + "7,L1,1%2B2*3");
		CalculatorLineMenu menu = (CalculatorLineMenu) calculator.activeMenu;
		assertNotNull(menu);
		menu.onItemSelected(1);
		assertEquals("1+2*3", calculator.input.getText().toString());
	}

	@Test
	public void fontSizeBarScalesThePage() {
		SeekBar bar = calculator.fontSizeBar;
		// Progress 30 gives font size 20; below, the bar's floor of 12 gives 8.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
		assertEquals(30, bar.getProgress());
		assertEquals(20, calculator.webView.getSettings().getDefaultFontSize());
		// Below the smallest size the bar and the page stop at it.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3, true);
		assertEquals(12, bar.getProgress());
		assertEquals(8, calculator.webView.getSettings().getDefaultFontSize());
	}

	@Test
	public void clockOpensFromItsType() {
		TestSupport.sendType(ws, 200);
		assertNotNull(TestSupport.window(ws, ClockComponent.class));
	}
}
