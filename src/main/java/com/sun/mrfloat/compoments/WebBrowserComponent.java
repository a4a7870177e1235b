/*
 * Builds and runs the floating web browser window. The private constructor inflates
 * webbrowser_layout, looks up the address bar, toolbar, buttons and suggestion list, and wires
 * them to listener objects that each hold this component. The public constructors chain onto it
 * and then start worker threads: one with a HomepageLoadHandler and, for a window opened by a
 * page, one with a WebViewTransportHandler. The WebView itself is built and configured in
 * createWebView. Until then webView is null, which restoreState and showContextMenu check. The
 * listeners, clients and menus share the package-visible fields such as url, lastUrl, customView
 * and the touch-tracking values.
 */
package com.sun.mrfloat.compoments;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.BooleanKey;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.core.StringKey;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.ClosablePopup;
import com.sun.mrfloat.widget.CustomDialog;
import com.sun.mrfloat.widget.EditText;
import com.sun.mrfloat.widget.ProgressBar;
import com.sun.mrfloat.widget.ToolBar;

import java.io.File;

/**
 * Floating browser component hosted by WS. Every method catches Error and Exception and
 * reports them through ErrorReporter, so no caller ever sees a throw.
 */
public final class WebBrowserComponent extends BaseComponent {
	/**
	 * Shared by all instances: the first component constructed reads it from R.string.language,
	 * and it is kept for the rest of the process.
	 */
	static String language = null;
    /**
     * Display names matched to userAgents by index, so name i labels agent string i; both arrays
     * hold seven entries.
     */
    final public static String[] userAgentNames = { "Default", "iOS (iPad)", "Chrome (Windows)", "IE (Windows)", "Opera (Mac OS)", 
    										"Safari (Mac OS)", "Firefox  (Ubuntu)" };
    /**
     * Index 0 is the default choice. createWebView skips it, so a new WebView keeps its own agent
     * unless the saved index is not 0.
     */
    private static final String[] userAgents = { "", 
		"Mozilla/5.0 (iPad; CPU OS 7_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D167 Safari/9537.53",
    	"Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.154 Safari/537.36",
    	"Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.2; WOW64; Trident/6.0; Touch; MAARJS)",
    	"Opera/9.80 (Macintosh; Intel Mac OS X 10.9.2; U; zh-tw) Presto/2.10.229 Version/11.62",
    	"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_2) AppleWebKit/537.74.9 (KHTML, like Gecko) Version/7.0.2 Safari/537.74.9",
    	"Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:24.0) Gecko/20100101 Firefox/24.0"
	};
	protected WebView webView;
	private View rootView;
	ProgressBar progressBar;
	EditText addressBar;	
	View previousButton, reloadButton, stopButton, moreButton;
	ListView suggestionList;
	ToolBar toolBar;
	/**
	 * lastUrl is only updated by WebBrowserViewClient for navigations that are not reloads.
	 */
	String url, lastUrl = null;
	private RelativeLayout browserContainer;
	View customView;
	WebChromeClient.CustomViewCallback customViewCallback;
	private ClosablePopup toolbarPopup;
	/**
	 * Both clients are created by field initializers, which run after super(ws) and before any
	 * constructor body, so they already exist when createWebView attaches them.
	 */
	WebViewClient webViewClient = new WebBrowserViewClient(this);
	WebChromeClient webChromeClient = new BrowserChromeClient(this);
	
	/**
	 * Records the start point and down time of the current single-finger gesture for
	 * dispatchTouchEvent. touchDownTime is reset to 0 once that gesture has acted on the toolbar.
	 */
	float touchStartX = 0, touchStartY = 0;
	long touchDownTime = 0;

    private View.OnClickListener clickListener = new BrowserNavListener(this);
    private AdapterView.OnItemClickListener suggestionClickListener = new UrlListClickListener(this);
    Object[] suggestionItems = null;
    BaseAdapter suggestionAdapter = new UrlListAdapter(this);    
    	
    View.OnKeyListener addressKeyListener = new BackKeyHideListener(this);
    View.OnFocusChangeListener addressFocusListener = new FocusVisibilityListener(this);
    TextWatcher addressTextWatcher = new UrlTextWatcher(this);
    TextView.OnEditorActionListener editorActionListener = new UrlEditorActionListener(this);
	
	/**
	 * Builds the view tree only; no WebView is created here. All steps share one try, so a failure
	 * part way leaves the later view fields null and is only reported.
	 */
	private WebBrowserComponent(WS ws) {
		super(ws);
		
		try {
			
		if(language == null) language = ws.getString(R.string.language);
		rootView = View.inflate(service, R.layout.webbrowser_layout, null);
		addressBar = (EditText) rootView.findViewById(R.id.webbrowser_layout_address);
		progressBar = (ProgressBar) rootView.findViewById(R.id.webbrowser_layout_progressbar);
		// The progress bar and the toolbar both take the colour WS gives for this component's
		// type, 51.
		progressBar.setColor(WS.getTypeColor(getType()));
		previousButton = rootView.findViewById(R.id.webbrowser_layout_previous_page);
		reloadButton = rootView.findViewById(R.id.webbrowser_layout_reload);
		toolBar = (ToolBar) rootView.findViewById(R.id.webbrowser_layout_toolbar);
		toolBar.setContentColor(WS.getTypeColor(getType()));
		browserContainer = (RelativeLayout) rootView.findViewById(R.id.webbrowser_layout_browser_container);
		moreButton = rootView.findViewById(R.id.webbrowser_layout_more);
		suggestionList = (ListView) rootView.findViewById(R.id.webbrowser_layout_suggestion_listview);
		stopButton = rootView.findViewById(R.id.webbrowser_layout_stop);
		toolbarPopup = new BrowserToolbarPopup(this, ws, browserContainer, toolBar);

		previousButton.setOnClickListener(clickListener);
		previousButton.setOnLongClickListener(new HistoryOpenListener(this));
		reloadButton.setOnClickListener(clickListener);

		addressBar.setOnEditorActionListener(editorActionListener);
		addressBar.addTextChangedListener(addressTextWatcher);
		addressBar.setOnFocusChangeListener(addressFocusListener);
		addressBar.setupAddressInput();
		addressBar.setOnKeyListener(addressKeyListener);
		moreButton.setOnClickListener(clickListener);
		suggestionList.setAdapter(suggestionAdapter);
		suggestionList.setOnItemClickListener(suggestionClickListener);
		suggestionList.setSelector(R.drawable.selector_webbrowser_listview);
		stopButton.setOnClickListener(clickListener);
		
		// The inflated layout becomes this component's content only after every listener has been
		// wired.
		setContentView(rootView);
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
	
	/**
	 * Used for a window requested by a page. It first runs the url constructor with an empty url,
	 * then starts a WebViewReadyThread given a WebViewTransportHandler that holds the transport
	 * and message.
	 */
	public WebBrowserComponent(WS ws, WebView.WebViewTransport transport, Message message) {
		this(ws, "");
		
		try {

		WebViewTransportHandler transportHandler = new WebViewTransportHandler(this, transport, message);
		new WebViewReadyThread(this, transportHandler).start();

		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Runs the private constructor, stores the url, makes sure the PopupHost activity is started,
	 * then starts a ServiceStartThread with a HomepageLoadHandler.
	 */
	public WebBrowserComponent(WS ws, String url) {
		this(ws);
		
		try {

		this.url = url;
		HomepageLoadHandler homepageHandler = new HomepageLoadHandler(this, ws);
		// The activity is started only when no instance is set yet; createWebView also passes
		// PopupHost.instance to the WebView it builds.
		if(PopupHost.instance == null) ws.startActivity(new Intent(ws, PopupHost.class));
		new ServiceStartThread(this, ws, homepageHandler).start();
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	void showImageLinkMenu(int x, int y, String linkUrl, String imageUrl) {
		
		try {
			
		new LinkedImageActionMenu(this, service, imageUrl, linkUrl).setPosition(x, y).show(this, 16);
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	void addToHistory(String url, String title) {
		
		try {
			
		// URLs starting with about or data are not recorded. For example, about:blank, which
		// onDestroy loads, and data:text/html pages are skipped, while an http page is passed on
		// with its title.
		if(!url.startsWith("about") && !url.startsWith("data")) WebHistoryComponent.recordVisit(service, url, title);
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	void showMoreMenu() {
		
		try {
			
		new BrowserMoreMenu(this, service).show(moreButton, 1);
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	void openHistory() {
		
		try {
			
		Intent intent = new Intent(service, WS.class);
		intent.putExtra("type", 52);
		service.startService(intent);
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Hands the URL to the system DownloadManager, which saves into the public Downloads
	 * directory. failed is set on both paths, so the error dialog is shown only after a throw,
	 * outside the first try.
	 */
	void downloadFile(String url) {
		boolean failed;
		
		try {
			
		DownloadManager downloadManager = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.allowScanningByMediaScanner();
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, new File(url).getName());
		downloadManager.enqueue(request);
		failed = false;
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
			failed = true;
		}
		
		if(failed) {
			try {
				
			new CustomDialog(service, (byte) 0)
				.withMessage(R.string.WebBrowser_error_occurred_while_downloading)
				.withPositiveButton(R.string.CLOSE, null).show();
			
			} catch (Error | Exception e) {
				ErrorReporter.report();
			}
		}
	}

	/** The page's title arrived for a visit: the visit goes into the history. */
	void updateTitle(String url, String title) {
		addToHistory(url, title);
	}

	/**
	 * Clears what the pages left behind: the cache, the back list, form data, cookies and web
	 * storage. The visit history of the history window stays; the settings clear it.
	 */
	void clearBrowsingData() {
		
		try {
			
		// Passing true also deletes the cache files on disk, not only the in-memory cache.
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		// The null callback means the result of the removal is not reported back.
		CookieManager.getInstance().removeAllCookies(null);
		WebStorage.getInstance().deleteAllData();
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/** Full-screen video plays in HostActivity: the window goes there as desktop mode does. */
	void prepareVideo() {
		enterDesktopMode();
	}

	/** The window is in HostActivity, whose container can take the video. */
	boolean isVideoReady() {
		return inDesktopMode && HostActivity.current != null;
	}

	@Override
	public void onHide() {}

	@Override
	public int getType() {
		// The same number picks the colour of the progress bar and toolbar in the constructor.
		return 51;
	}

	@Override
	public String serialize() {
		
		// Returns the current page URL as the saved state. If reading it throws, for example while
		// webView is still null, an empty string is returned instead.
		try {
			
		return webView.getUrl();
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		
		return "";
	}

	@Override
	public String getTitle() {
		return "WebBrowser";
	}

	public void hideCustomView() {
		
		try {
			
		// Forwards only while a custom view is shown.
		if(customView != null) webChromeClient.onHideCustomView();
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public void restoreState(String url) {
		
		try {

		// url is stored even before a WebView exists; the page is loaded right away only when
		// webView is already set.
		this.url = url;
		if(webView != null) webView.loadUrl(url);
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	public void setJavaScriptEnabled(boolean enabled) {
			
		try {
		
		// Affects only the current WebView; createWebView reads the saved setting when it builds a
		// new one.
		webView.getSettings().setJavaScriptEnabled(enabled);
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Picks a menu by what lies under the last touch: images get an image menu, plain links get a
	 * link menu, and image links need an extra asynchronous step. A null hit result, the unknown
	 * type and every other type fall back to the base menu.
	 */
	public void showContextMenu(int x, int y) {
		
		try {
			
		if(webView == null) {
			super.showContextMenu(x, y); return;
		}
		WebView.HitTestResult hitTestResult = webView.getHitTestResult();
		String imageUrl, linkUrl;
		
		if(hitTestResult == null) {
			super.showContextMenu(x, y); return;
		}
		
		switch(hitTestResult.getType()) {
		case WebView.HitTestResult.UNKNOWN_TYPE: 
			super.showContextMenu(x, y); return;
			
		case WebView.HitTestResult.IMAGE_TYPE:
			imageUrl = hitTestResult.getExtra();
			try {
				new ImageActionMenu(this, service, imageUrl).setPosition(x, y).show(this, 16);
			} catch (Error | Exception e) {
				ErrorReporter.report();
			} return;
			
		case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
			// For an image link getExtra holds the image URL, so the link is requested from
			// WebView, which fills this message and sends it to UrlMessageHandler; that handler
			// keeps x and y for placing the menu.
			Message msg = new UrlMessageHandler(this, x, y).obtainMessage();
			webView.requestFocusNodeHref(msg);
			return;
			
		case WebView.HitTestResult.SRC_ANCHOR_TYPE:
			linkUrl = hitTestResult.getExtra();
			try {
				new LinkActionMenu(this, service, linkUrl).setPosition(x, y).show(this, 16);
			} catch (Error | Exception e) {
				ErrorReporter.report();
			} return;
		}
		
		super.showContextMenu(x, y);
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * index selects from userAgents. Valid values are 0 to 6; any other value throws, is reported,
	 * and leaves the agent unchanged.
	 */
	public void setUserAgent(int index) {
		
		try {
			
		webView.getSettings().setUserAgentString(userAgents[index]);
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Shows, hides or resizes the toolbar from vertical drags while the address bar does not have
	 * focus. Multi-touch events are passed on at once, and every other event is passed to the base
	 * class after this handling.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
				
		try {

		if(!addressBar.hasFocus()) {
		try {
		if(ev.getPointerCount() > 1) return super.dispatchTouchEvent(ev);
		switch(ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartX = ev.getX();
			touchStartY = ev.getY();
			touchDownTime = ev.getDownTime();
			break;
		case MotionEvent.ACTION_MOVE: 
			float newY = ev.getY(); 
			boolean isShown = toolBar.isShown();
			
			// Each drag acts at most once: after an action touchDownTime is 0, which no later MOVE
			// of the same gesture matches.
			if(touchStartY <= toolBar.getHeight() //touch started inside the toolbar area
					|| touchDownTime != ev.getDownTime() //gesture already handled
					|| toolbarPopup.isPopupShown()) //popup shown
				break;
			
			// Example: the toolbar is hidden and the finger goes down at y 300, then moves to y
			// 300 plus TOUCH_SLOP plus 1. The popup is clicked to show the toolbar.
			if(!isShown && //toolbar hidden
					newY > touchStartY + TOUCH_SLOP) { //dragging down
				toolbarPopup.performClick();
				touchDownTime = 0;
				break;
			} 
			
			if(isShown && //toolbar shown
					newY < touchStartY - TOUCH_SLOP) { //dragging up
				toolbarPopup.performClick();
				touchDownTime = 0;
				break;
			} 
			
			// Reached with the toolbar shown only when the drag goes down past the slop and the
			// page is scrolled to its top. In that case the toolbar toggles between collapsed and
			// expanded.
			if(!isShown || //toolbar hidden
					newY <= touchStartY + TOUCH_SLOP || //not dragging down
					webView.getScrollY() != 0) //web page scrolled down
				break;
			
			if(toolBar.isCollapsed()) toolBar.expand(); else toolBar.collapse();
			touchDownTime = 0;
		}
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		}
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * The WebView is removed from its parent before it is blanked, stopped, cleared and destroyed.
	 * Setting it to null afterwards makes the null checks in restoreState and showContextMenu skip
	 * it.
	 */
	@Override
	public void onDestroy() {
		
		try {
			
		((ViewGroup) webView.getParent()).removeView(webView);
		
		webView.loadUrl("about:blank");
		webView.stopLoading();
		webView.clearHistory();
		webView.clearCache(false);
		webView.clearView();
		webView.freeMemory();
		webView.destroy(); 
		
		webView = null;
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
	}
	
	/**
	 * Creates the WebView, choosing the search variant when a search engine is saved. It adds the
	 * view to the inner frame, attaches the clients and listeners, and applies the browser
	 * settings. The field is returned even if a step threw, so it may be null or only partly set
	 * up.
	 */
	protected WebView createWebView() {
		
		try {
		
		String searchEngine = service.getSettings().getString(StringKey.KEY_WEBBROWSER_SEARCH_ENGINE);
		if(searchEngine == null)  
			webView = new TouchBlockingWebView(this, PopupHost.instance);
		else 
			webView = new SearchTouchBlockingWebView(this, PopupHost.instance, searchEngine);
		((FrameLayout) rootView.findViewById(R.id.webbrowser_layout_mywebbrowser_container)).addView(webView);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webView.setOnKeyListener(webKeyListener);
		webView.setDownloadListener(new DownloadHandler(this));
		webView.setOnLongClickListener(new WebLongClickListener(this));
		
		WebSettings settings = webView.getSettings();
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Pages are always fetched from the network rather than the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setSavePassword(false);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(
				service.getSettings().getBoolean(BooleanKey.KEY_WEBBROWSER_ENABLE_JAVASCRIPT));
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSupportMultipleWindows(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		
		int idx = service.getSettings().getInt(IntKey.KEY_WEBBROWSER_USER_AGENT);
		// With index 0 the WebView keeps its own agent string.
		if(idx != 0) settings.setUserAgentString(userAgents[idx]);
		
		// Both calls exist only from Honeycomb (API 11), so older devices skip them.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setAllowContentAccess(true);
			settings.setDisplayZoomControls(false);
		}
		
		} catch (Error | Exception e) {
			ErrorReporter.report();
		}
				
		return webView;		
	}
	
	/**
	 * Although it is declared last, this field is initialized with the other fields after
	 * super(ws) returns, so it is set when createWebView attaches it.
	 */
	private View.OnKeyListener webKeyListener = new BrowserBackKeyListener(this);
}
