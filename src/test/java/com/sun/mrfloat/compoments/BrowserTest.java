/*
 * Exercises the browser window, its history window and its settings section through a real WS
 * built by TestSupport. Each test opens a browser with a type-51 start request, then drives the
 * WebView through ShadowWebView: it calls the client callbacks itself and reads back recorded
 * loads, invocations and dialogs. Dialogs are reached as the latest one shown, with their own view
 * as the first child of dialog_content, and answered by clicking their buttons. History lives in a
 * database cleared in setUp. The suggestion address comes from a system property that setUp sets
 * and tearDown clears.
 */
package com.sun.mrfloat.compoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.mrfloat.TestSupport;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.StringKey;
import com.sun.mrfloat.trial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.SuggestionServer;

/** Issue 8: the web browser (51), its history (52) and its settings section (144). */
@RunWith(com.sun.mrfloat.AppTestRunner.class)
public class BrowserTest {

	WS ws;
	/**
	 * Collects, in order and as text, the getResult of each JsResult that the page's dialogs
	 * complete.
	 */
	final List<String> jsResults = new ArrayList<>();

	@Before
	public void setUp() {
		// Suggestions of the typing below go to a closed port unless a test starts the stand-in.
		System.setProperty("mrfloat.suggest.url", "http://127.0.0.1:9/complete/search");
		ws = TestSupport.createService();
		// Android starts PopupHost for the first browser; here it is started at once.
		Robolectric.buildActivity(PopupHost.class).setup();
		// Cleared so that each test's history counts start from zero.
		WebHistoryComponent.resetDatabase(ws);
	}

	@After
	public void tearDown() {
		// Cleared so that no other test class inherits the address.
		System.clearProperty("mrfloat.suggest.url");
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of running the looper and sleeping 10 ms, about 5000 ms, before the
		// final assertion reports a timeout.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			TestSupport.idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	WebBrowserComponent open(String url) throws InterruptedException {
		// With url null the intent carries no data, which is the homepage case.
		Intent intent = new Intent(ws, WS.class).putExtra("type", 51);
		if (url != null) {
			intent.setData(Uri.parse(url));
		}
		TestSupport.send(ws, intent);
		List<WebBrowserComponent> pages = TestSupport.windows(ws, WebBrowserComponent.class);
		// The last listed browser is the one this call opened, since windows from earlier calls
		// may still be open.
		WebBrowserComponent page = pages.get(pages.size() - 1);
		// The WebView is made after send returns, so it is polled for.
		waitFor(() -> page.webView != null);
		return page;
	}

	static ShadowWebView web(WebBrowserComponent page) {
		return shadowOf(page.webView);
	}

	static Dialog dialog() {
		// Robolectric's latest shown dialog. Asserting non-null fails early when the code under
		// test showed none.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return dialog;
	}

	static void press(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		// idle runs whatever the click posted, so its effects are visible to the next assertion.
		TestSupport.idle();
	}

	static View content(Dialog dialog) {
		// Each dialog places its own view as the first child of the dialog_content holder.
		return ((ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0);
	}

	JsResult.ResultReceiver receiver() {
		return result -> jsResults.add(String.valueOf(result.getResult()));
	}

	@Test
	public void intentOpensItsUrlTheHomepageOrABlankPage() throws Exception {
		// Three windows are opened in a row. An address loads as given, no address loads the
		// stored homepage, and an empty address loads nothing.
		assertEquals("http://example.com/a", web(open("http://example.com/a")).getLastLoadedUrl());
		ws.getSettings().putString(StringKey.KEY_WEBBROWSER_HOMEPAGE, "http://home.example/");
		assertEquals("http://home.example/", web(open(null)).getLastLoadedUrl());
		assertNull(web(open("")).getLastLoadedUrl());
	}

	@Test
	public void addressBarLoadsAnAddressOrSearchesTheWords() throws Exception {
		ws.getSettings().putString(StringKey.KEY_WEBBROWSER_SEARCH_ENGINE, "http://search.example/?q=");
		WebBrowserComponent page = open("");
		page.addressBar.setText("example.org");
		page.addressBar.onEditorAction(EditorInfo.IME_ACTION_GO);
		// A bare host gets an http scheme added. Words are appended to the search prefix with
		// spaces encoded as +, so "floating windows" becomes the prefix plus floating+windows.
		assertEquals("http://example.org", web(page).getLastLoadedUrl());
		page.addressBar.setText("floating windows");
		page.addressBar.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("http://search.example/?q=floating+windows", web(page).getLastLoadedUrl());
	}

	@Test
	public void toolbarGoesBackAndReloads() throws Exception {
		WebBrowserComponent page = open("http://example.com/");
		// The WebView has a page to go back to.
		web(page).setCanGoBack(true);
		page.previousButton.performClick();
		page.reloadButton.performClick();
		assertEquals(1, web(page).getGoBackInvocations());
		assertEquals(1, web(page).getReloadInvocations());
	}

	@Test
	public void typingShowsSuggestionsAndATapLoadsOne() throws Exception {
		// The server is stopped in finally so that a failed assertion does not leave it running.
		SuggestionServer server = SuggestionServer.start(0);
		try {
			System.setProperty("mrfloat.suggest.url", server.getUrl());
			WebBrowserComponent page = open("");
			// The non-ASCII character checks that the typed text survives the request and comes
			// back in the answer's items.
			page.addressBar.setText("caf\u00e9");
			waitFor(() -> page.suggestionAdapter.getCount() == 5);
			assertEquals("caf\u00e9 news", page.suggestionItems[3]);
			// Tapping item 3 loads the suggestion text as it stands, not a search-engine address.
			page.suggestionList.performItemClick(null, 3, 0);
			assertEquals("caf\u00e9 news", web(page).getLastLoadedUrl());
		} finally {
			server.stop();
		}
	}

	@Test
	public void moreMenuOpensOutsideClearsDataAndOpensSettings() throws Exception {
		WebBrowserComponent page = open("http://example.com/");
		// The address bar text is what the share choice sends.
		page.addressBar.setText("http://example.com/");
		page.moreButton.performClick();
		BrowserMoreMenu menu = (BrowserMoreMenu) page.activeMenu;
		// Item 2 clears the cache and form data. Item 3 asks the service for the settings window,
		// which deliver passes on. Item 0 starts a chooser wrapping a view intent of the address.
		menu.onItemSelected(2);
		assertTrue(web(page).wasClearCacheCalled());
		assertTrue(web(page).wasClearFormDataCalled());
		menu.onItemSelected(3);
		TestSupport.deliver(ws);
		assertNotNull(TestSupport.window(ws, SettingsPage.class));
		// Activities recorded earlier are dropped so that the next one read is the chooser from
		// item 0.
		shadowOf((Application) RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		menu.onItemSelected(0);
		Intent chooser = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://example.com/", view.getDataString());
	}

	@Test
	public void longPressMenusOfImageLinkAndLinkedImage() throws Exception {
		WebBrowserComponent page = open("http://example.com/");
		// setHitTestResult decides what the long-click listener finds under the press: first an
		// image, then a link.
		web(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://example.com/cat.png"));
		shadowOf(page.webView).getOnLongClickListener().onLongClick(page.webView);
		((ImageActionMenu) page.activeMenu).onItemSelected(2);
		DownloadManager dm = (DownloadManager) ws.getSystemService(Context.DOWNLOAD_SERVICE);
		// Item 2 of the image menu enqueued exactly one download.
		assertEquals(1, shadowOf(dm).getRequestCount());
		// Dismissed before the next long press, which opens a new menu.
		page.activeMenu.dismiss();

		web(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.com/next"));
		shadowOf(page.webView).getOnLongClickListener().onLongClick(page.webView);
		((LinkActionMenu) page.activeMenu).onItemSelected(1);
		page.activeMenu.dismiss();
		// Item 1 of the link menu asked for a second browser through a start request, so deliver
		// is needed, and the new window is the last one listed.
		TestSupport.deliver(ws);
		WebBrowserComponent second = TestSupport.window(ws, WebBrowserComponent.class);
		waitFor(() -> second.webView != null);
		assertEquals("http://example.com/next", web(second).getLastLoadedUrl());

		// An image inside a link: the WebView hands the link and the image in the href message.
		Message href = new UrlMessageHandler(page, 10, 20).obtainMessage();
		href.getData().putString("url", "http://example.com/linked");
		href.getData().putString("src", "http://example.com/dog.png");
		// sendToTarget only queues the message; idle runs it, after which the page shows the
		// linked-image menu.
		href.sendToTarget();
		TestSupport.idle();
		((LinkedImageActionMenu) page.activeMenu).onItemSelected(0);
		// Item 0 loads the link in the same page.
		assertEquals("http://example.com/linked", web(page).getLastLoadedUrl());
	}

	@Test
	public void downloadsGoToDownloadManagerAndVideosToThePlayer() throws Exception {
		WebBrowserComponent page = open("http://example.com/");
		// The arguments are url, user agent, content disposition, mime type and length; the mime
		// type decides the route.
		web(page).getDownloadListener().onDownloadStart("http://example.com/f.zip", "", "", "application/zip", 10);
		DownloadManager dm = (DownloadManager) ws.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		web(page).getDownloadListener().onDownloadStart("http://example.com/v.mp4", "", "", "video/mp4", 10);
		// The video is not downloaded. It becomes a start request of type 91 with the address as
		// its data, and the test reads it straight from the recorded queue without delivering it.
		Intent video = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(91, video.getIntExtra("type", 0));
		assertEquals("http://example.com/v.mp4", video.getDataString());
	}

	@Test
	public void pageDialogsAnswerThePage() throws Exception {
		WebBrowserComponent page = open("http://example.com/");
		WebChromeClient chrome = web(page).getWebChromeClient();
		// Each dialog is answered before the next callback, because dialog() always reads the
		// latest one.
		chrome.onJsAlert(page.webView, "http://example.com/", "Hello", new JsResult(receiver()));
		assertEquals("Hello", ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString());
		press(dialog(), R.id.dialog_button_positive);
		JsResult confirm = new JsResult(receiver());
		chrome.onJsConfirm(page.webView, "http://example.com/", "Sure?", confirm);
		press(dialog(), R.id.dialog_button_negative);
		// The negative answer cancels the confirm through the shadow, which adds nothing to
		// jsResults. The two true entries below therefore come from the alert and the prompt.
		assertTrue(shadowOf(confirm).wasCancelled());
		JsPromptResult prompt = new JsPromptResult(receiver());
		chrome.onJsPrompt(page.webView, "http://example.com/", "Name?", "", prompt);
		((EditText) content(dialog())).setText("Ann");
		press(dialog(), R.id.dialog_button_positive);
		assertEquals("[true, true]", jsResults.toString());
		assertEquals("Ann", prompt.getStringResult());
	}

	@Test
	public void authSslAndResubmissionDialogs() throws Exception {
		WebBrowserComponent page = open("http://example.com/");
		WebViewClient client = web(page).getWebViewClient();
		List<String> answers = new ArrayList<>();
		// Only proceed is overridden, and it records the answer as user:password.
		client.onReceivedHttpAuthRequest(page.webView, new HttpAuthHandler() {
			@Override
			public void proceed(String user, String password) {
				answers.add(user + ":" + password);
			}
		}, "example.com", "realm");
		// The auth dialog's view holds the user field first, then the password field.
		ViewGroup fields = (ViewGroup) content(dialog());
		((EditText) fields.getChildAt(0)).setText("ann");
		((EditText) fields.getChildAt(1)).setText("pw");
		press(dialog(), R.id.dialog_button_positive);
		client.onReceivedSslError(page.webView, new SslErrorHandler() {
			@Override
			public void proceed() {
				answers.add("ssl");
			}
		}, null);
		press(dialog(), R.id.dialog_button_positive);
		Handler target = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add("resend " + msg.what);
			}
		};
		// The positive answer sends the second message, the resend one, so only what 2 is
		// recorded; the first message would mean not resending.
		client.onFormResubmission(page.webView, target.obtainMessage(1), target.obtainMessage(2));
		press(dialog(), R.id.dialog_button_positive);
		// The order shows that each dialog was answered in turn.
		assertEquals("[ann:pw, ssl, resend 2]", answers.toString());
	}

	/** What Android does when a page is visited and its title arrives. */
	static void visit(WebBrowserComponent page, String url, String title) {
		// The load comes first so that getUrl has the address when the history callback reads it;
		// the title follows, as on a device.
		page.webView.loadUrl(url);
		ShadowWebView web = web(page);
		web.getWebViewClient().doUpdateVisitedHistory(page.webView, page.webView.getUrl(), false);
		web.getWebChromeClient().onReceivedTitle(page.webView, title);
	}

	/** A long press on the page's back button opens the history window. */
	WebHistoryComponent openHistory(WebBrowserComponent page) throws InterruptedException {
		// The window lists the visits made before it opened.
		Thread.sleep(5);
		// The long click asks the service for the history window, which deliver passes on; the
		// window's adapter appears only after loading.
		page.previousButton.performLongClick();
		TestSupport.deliver(ws);
		WebHistoryComponent history = TestSupport.window(ws, WebHistoryComponent.class);
		waitFor(() -> history.listView.getAdapter() != null);
		return history;
	}

	static String rowTitle(WebHistoryComponent history, int row) {
		// getView with no recycled view builds the row afresh.
		View view = history.listView.getAdapter().getView(row, null, history.listView);
		return ((TextView) view.findViewById(R.id.items_name)).getText().toString();
	}

	@Test
	public void visitIsRecordedAndAHistoryRowOpensIt() throws Exception {
		WebBrowserComponent page = open("");
		visit(page, "http://example.com/cats", "Cats");
		WebHistoryComponent history = openHistory(page);
		assertEquals(1, history.listView.getAdapter().getCount());
		assertEquals("Cats", rowTitle(history, 0));
		history.listView.performItemClick(null, 0, 0);
		TestSupport.deliver(ws);
		WebBrowserComponent opened = TestSupport.window(ws, WebBrowserComponent.class);
		assertTrue(opened != page);
		waitFor(() -> opened.webView != null);
		assertEquals("http://example.com/cats", web(opened).getLastLoadedUrl());
	}

	@Test
	public void historySearchFiltersByKeywordAndTime() throws Exception {
		WebBrowserComponent page = open("");
		visit(page, "http://example.com/cats", "Cats");
		visit(page, "http://example.com/dogs", "Dogs");
		WebHistoryComponent history = openHistory(page);
		assertEquals(2, history.listView.getAdapter().getCount());
		// The range ends tomorrow and the keyword narrows it to the dog page.
		searchUntil(history, 1, "dog");
		// entries shrinks only after the search runs, so it is polled.
		waitFor(() -> history.entries.size() == 1);
		assertEquals("Dogs", rowTitle(history, 0));
		// A range that ended yesterday holds no visit.
		searchUntil(history, -1, "dog");
		waitFor(() -> history.entries.isEmpty());
	}

	/** The search dialog with its end moved to the given day from today, and the keyword. */
	static void searchUntil(WebHistoryComponent history, int days, String keyword) {
		// The end-time picker is a second dialog over the search dialog, so the presses run in
		// that order: the picker is confirmed first, which gives the search its end date, then the
		// search itself.
		history.findViewById(R.id.webbrowser_history_layout_search).performClick();
		Dialog search = dialog();
		((EditText) content(search).findViewById(R.id.webbrowser_history_search_keyword)).setText(keyword);
		content(search).findViewById(R.id.webbrowser_history_search_endtime).performClick();
		Dialog picker = dialog();
		Calendar day = Calendar.getInstance();
		// days counts from today, so 1 gives tomorrow and -1 yesterday. Calendar months are
		// zero-based like DatePicker's, so they pass through unchanged.
		day.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) ((ViewGroup) content(picker)).getChildAt(0)).updateDate(
				day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		press(picker, R.id.dialog_button_positive);
		press(search, R.id.dialog_button_positive);
	}

	@Test
	public void settingsSectionChangesTheBrowser() throws Exception {
		WebBrowserComponent page = open("http://example.com/");
		visit(page, "http://example.com/cats", "Cats");
		TestSupport.sendType(ws, 144);
		SettingsPage settings = TestSupport.window(ws, SettingsPage.class);
		// Page 2 of the settings window is the browser section; its view is built here if it has
		// not been shown yet.
		SettingsSubPage section = settings.getPage(2);
		View view = section.view != null ? section.view : section.createView();

		view.findViewById(R.id.settings_webbrowesr_user_agent).performClick();
		((ListView) content(dialog())).performItemClick(null, 2, 0);
		// Picking row 2 stores 2 and changes the user agent of the already open page at once.
		assertEquals(2, ws.getSettings().getInt(IntKey.KEY_WEBBROWSER_USER_AGENT));
		assertTrue(page.webView.getSettings().getUserAgentString().contains("Chrome"));

		((CheckBox) view.findViewById(R.id.settngs_webbrowser_enable_javascript)).setChecked(false);
		// Unchecking the box changes both the stored setting and the open WebView.
		assertFalse(ws.getSettings().getBoolean(BooleanKey.KEY_WEBBROWSER_ENABLE_JAVASCRIPT));
		assertFalse(page.webView.getSettings().getJavaScriptEnabled());

		view.findViewById(R.id.settings_webbrowesr_homepage).performClick();
		((EditText) content(dialog())).setText("http://start.example/");
		press(dialog(), R.id.dialog_button_positive);
		assertEquals("http://start.example/", ws.getSettings().getString(StringKey.KEY_WEBBROWSER_HOMEPAGE));

		view.findViewById(R.id.settings_webbrowesr_search_engine).performClick();
		((EditText) content(dialog())).setText("http://find.example/?q=");
		press(dialog(), R.id.dialog_button_positive);
		assertEquals("http://find.example/?q=", ws.getSettings().getString(StringKey.KEY_WEBBROWSER_SEARCH_ENGINE));

		// The visit made at the start gives the clear something to remove, and the reopened
		// history is then empty.
		view.findViewById(R.id.settings_webbrowesr_clear_history).performClick();
		press(dialog(), R.id.dialog_button_positive);
		assertEquals(0, openHistory(page).listView.getAdapter().getCount());
	}
}
