/*
 * Shows one image file in a floating page. It first uses a SubsamplingScaleImageView. Once that
 * view reports ready, loadWebView puts a WebView showing the same image in its place in the same
 * container. The toolbar's four buttons share one ImageBrowserClickListener, which reads imagePath
 * from this page. serialize saves the page as its image path and restoreState loads one back,
 * under type 43.
 */
package com.sun.mrfloat.compoments;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.ToolBar;

public final class ImageBrowserPage extends BaseComponent {

    /**
     * Created before the constructor body runs, while imagePath is still null; the listener reads
     * the path only when clicked.
     */
    private View.OnClickListener clickListener = new ImageBrowserClickListener(this);
    /**
     * Null until the scale view reports ready; set by loadWebView and cleared in onDestroy.
     */
    WebView webView;
    String imagePath;
    private ToolBar toolBar;
    private SubsamplingScaleImageView imageView;

    public ImageBrowserPage(WS service, String imagePath) {
        super(service);
        try {
            imageView = new SubsamplingScaleImageView(service);
            imageView.setBackgroundColor(backgroundColor);
            View contentView = View.inflate(service, R.layout.imagebrowser_layout, null);
            contentView.findViewById(R.id.imagebrowser_layout_edit).setOnClickListener(clickListener);
            contentView.findViewById(R.id.imagebrowser_layout_share).setOnClickListener(clickListener);
            contentView.findViewById(R.id.imagebrowser_layout_detail).setOnClickListener(clickListener);
            contentView.findViewById(R.id.imagebrowser_layout_addtoshortcut).setOnClickListener(clickListener);
            toolBar = (ToolBar) contentView.findViewById(R.id.imagebrowser_layout_toolbar_scrollview);
            toolBar.setContentColor(WS.getTypeColor(0xa2));
            ((FrameLayout) contentView.findViewById(R.id.imagebrowser_layout_container)).addView(imageView);
            setContentView(contentView);
            // The ready listener is attached before setImage, so the ready callback that leads to
            // loadWebView cannot be missed.
            imageView.setOnImageEventListener(new ImageReadyListener(this));
            imageView.setImage(ImageSource.uri(imagePath));
            // Set only after the image is requested, so it stays null if any earlier step throws.
            this.imagePath = imagePath;
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }

    private WebView createWebView(WS service) {
        WebView w = null;
        try {
            w = new WebView(service);
            WebSettings s = w.getSettings();
            // Single-column layout, built-in zoom, a wide viewport and overview mode together let
            // the page fit the whole image and still be pinch-zoomed.
            s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            s.setSupportZoom(true);
            s.setBuiltInZoomControls(true);
            // setDisplayZoomControls exists only from API 11, so older devices keep the on-screen
            // zoom buttons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                s.setDisplayZoomControls(false);
            s.setUseWideViewPort(true);
            s.setLoadWithOverviewMode(true);
            // The cache is bypassed, like the no-cache meta tags, so a changed file at the same
            // path is read again.
            s.setCacheMode(WebSettings.LOAD_NO_CACHE);
            w.setWebViewClient(new ImageBrowserViewClient(this));
            w.setBackgroundColor(backgroundColor);
        } catch (Error | Exception e) {
            ErrorReporter.report();
            // null is returned on any failure.
            w = null;
        }
        return w;
    }

    private static String buildHtml(String... filePaths) {
        String html = null;
        try {
            StringBuilder imageTags = new StringBuilder();
            // Only filePaths[0] becomes an img tag; an empty array throws, is reported, and null
            // is returned.
            for (int i = 0; i <= 0; i++) {
                String file = ImageBrowserPage.toFileUrl(filePaths[i]);
                // The URL is HTML-escaped so quotes or ampersands in the path stay inside the src
                // attribute.
                imageTags.append(String.format("<img src=\"%s\">", TextUtils.htmlEncode(file)));
            }
            // %% gives a literal percent sign; the single full-size table cell centres the image
            // both ways.
            html = String.format("<html><head><META HTTP-EQUIV=\"CACHE-CONTROL\" CONTENT=\"NO-CACHE\"><META HTTP-EQUIV=\"PRAGMA\" CONTENT=\"NO-CACHE\"> </head><body><table width=100%% height=100%% ><tr valign=middle><td align=center>%s</td></tr></table></body></html>", imageTags);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
        return html;
    }

    final void loadWebView() {
        try {
            webView = createWebView(service);
            // The base URL is the image's own file URL, so the page has a file-scheme origin for
            // its img src.
            String baseUrl = ImageBrowserPage.toFileUrl(imagePath);
            String data = ImageBrowserPage.buildHtml(imagePath);
            try {
                webView.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", "");
            } catch (Error | Exception e) {
                ErrorReporter.report();
            }
            FrameLayout container = (FrameLayout) getContentView().findViewById(R.id.imagebrowser_layout_container);
            // Removing all views drops the scale view, so afterwards only the WebView shows the
            // image.
            container.removeAllViews();
            container.addView(webView);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }

    private static String toFileUrl(String filePath) {
        try {
            if (!filePath.contains("://"))
                filePath = "file://" + filePath;
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
        return filePath;
    }

    @Override
    public final void restoreState(String path) {
        try {
            // imagePath changes only if setImage does not throw.
            imageView.setImage(ImageSource.uri(path));
            imagePath = path;
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }

    @Override
    public final int getType() {
        // The same type code is passed when this image is added as a shortcut.
        return 43;
    }

    @Override
    public final String getTitle() {
        return "ImageBrowser";
    }

    @Override
    public final String serialize() {
        try {
            return imagePath;
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
        return "";
    }

    @Override
    public final void onDestroy() {
        try {
            if (webView != null) {
                // The WebView is blanked and detached before destroy. The null check covers pages
                // closed before the image was ready.
                webView.loadUrl("about:blank");
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }

    @Override
    public final void onHide() {
    }

    public final void hideToolBar() {
        try {
            // GONE hides the toolbar and frees its space.
            toolBar.setVisibility(View.GONE);
        } catch (Error | Exception e) {
            ErrorReporter.report();
        }
    }
}
