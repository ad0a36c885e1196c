/*
 * The one controller between the browser screen and the tabbed browser frame. It builds the
 * BdFrameView for its activity and sets itself as the frame's controller before any URL is
 * loaded, turns the screen's load, tab and key requests into frame calls, and hands the frame's
 * page events, downloads, file uploads, clipboard, share and home requests on to the listener
 * (the browser screen) or to the system. A new activity gets a new controller and frame.
 */
package com.baidu.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.browser.framework.BdFrameView;
import com.baidu.browser.webkit.BdWebViewWrapper;
import com.baidu.browser.webkit.FileUploadCallback;
import com.baidu.browser.webpool.BdWebPoolView;
import com.baidu.searchbox_gionee.R;

public final class BrowserController {
    private static BrowserController instance;

    private final Activity activity;
    private final BdFrameView frameView;
    private BrowserListener listener;

    private BrowserController(Activity activity) {
        this.activity = activity;
        this.frameView = new BdFrameView(activity);
        this.frameView.setController(this);
    }

    public static synchronized BrowserController getInstance(Context context) {
        if (instance == null || (context instanceof Activity && context != instance.activity)) {
            instance = new BrowserController((Activity) context);
        }
        return instance;
    }

    /** The browser frame, for the host activity to show. */
    public BdFrameView getFrameView() {
        return this.frameView;
    }

    public void setListener(BrowserListener listener) {
        this.listener = listener;
    }

    /** Shows the view above the search tab's page, or none for null. */
    public void setTopView(View view) {
        this.frameView.setTitleBar(view);
    }

    /** Loads a search in the search tab; links not matching the regex open in new tabs. */
    public void openInNewTab(String url, String regex) {
        this.frameView.openUrlWithFilter(url, regex);
    }

    public void loadUrl(String url) {
        this.frameView.loadUrlInWindow(url);
    }

    public void openQuickUrl(String url) {
        this.frameView.openUrl(url);
    }

    public void stopLoading() {
        this.frameView.stopWindow();
    }

    /**
     * The frame was built with the controller; a recreated screen gets its page back through the
     * key_url that BrowserFragment puts back into the launching intent.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.frameView.onKeyDown(keyCode, event);
    }

    public View getToolbarView() {
        return this.frameView.getToolbarView();
    }

    public boolean canGoBack() {
        return this.frameView.canGoBack();
    }

    public boolean canGoForward() {
        return this.frameView.canGoForward();
    }

    /** The frame keeps no scroll state of the home grid. */
    public void setScrolledDown(boolean scrolledDown) {
    }

    /** The search-box state the search tab keeps while another tab is shown. */
    public Bundle getWindowState(Bundle state) {
        return this.listener == null ? null : this.listener.saveSearchState(state);
    }

    /**
     * A window was made current: the search box takes back the state that window kept, so the
     * search tab shows its search again and other tabs an empty box.
     */
    public void onWindowSwitched(BdWebViewWrapper webView) {
        if (this.listener != null) {
            this.listener.restoreState(this.frameView.getCurrentWindowState());
        }
    }

    /**
     * Page-view notices from the frame: the frame itself keeps the current window, so the
     * controller has nothing to track.
     */
    public void setCurrentWebView(BdWebViewWrapper webView) {
    }

    public void bindWebView(BdWebViewWrapper webView, String title) {
    }

    public void startDownload(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        if (this.listener != null) {
            this.listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }

    public void downloadAndSave(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        if (this.listener != null) {
            this.listener.onDownloadAction(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }

    /** Visited pages are kept by the page view's own history. */
    public void recordUrl(String url) {
    }

    public void copyToClipboard(String text) {
        if (text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        Toast.makeText(this.activity, R.string.browser_link_copied, Toast.LENGTH_SHORT).show();
    }

    public void share(String title, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, url);
        this.activity.startActivity(Intent.createChooser(send, this.activity.getString(R.string.browser_menu_share)));
    }

    /** A message that, filled with a link's href, goes back to the listener's handler. */
    public Message obtainHrefMessage() {
        return this.listener == null ? null : this.listener.obtainMenuMessage();
    }

    /** Asks the current page to fill the message with its focused link's href and send it. */
    public void requestHref(Message message) {
        this.frameView.requestHref(message);
    }

    /** Opens the page in another browser. */
    public void openInBrowser(String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void goHome() {
        if (this.listener != null) {
            this.listener.onBackPressed();
        }
    }

    /**
     * URLs the page cannot show itself (tel:, mailto:, market: and the like) go to the app that
     * takes them; returns true when the URL was taken away from the page.
     */
    public boolean interceptUrl(BdWebPoolView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("about")
                || scheme.equals("file") || scheme.equals("javascript") || scheme.equals("data")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    /** A page's file input: typed requests go through the upload helper, others to a plain chooser. */
    public boolean openFileChooser(FileUploadCallback callback, String acceptType) {
        if (this.listener == null) {
            return false;
        }
        if (TextUtils.isEmpty(acceptType)) {
            this.listener.openFileChooser(callback);
        } else {
            this.listener.attachWebViewHandler(callback, acceptType);
        }
        return true;
    }

    /** Page events: 1 started (URL), 2 finished (URL or null), 3 progress (Integer). */
    public void notifyEvent(int event, Object obj) {
        if (this.listener != null) {
            this.listener.onPageEvent(event, obj);
        }
    }
}
