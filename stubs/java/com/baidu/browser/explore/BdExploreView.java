/*
 * Stand-in for the browser kernel's page view (the maker's closed library): one
 * android.webkit.WebView (a BdWebView) below an optional embedded title bar. The WebView's
 * client, chrome client and download listener hand their events on to the kernel-style clients
 * set here, with this view as the page; a long press hands the WebView's hit test to the event
 * listener, and scrolling to the top or away from it asks to show or hide the tab strip.
 */
package com.baidu.browser.explore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.browser.webkit.BdDownloadListener;
import com.baidu.browser.webkit.BdGeolocationPermissionsCallback;
import com.baidu.browser.webkit.BdHitTestResult;
import com.baidu.browser.webkit.BdWebSettings;
import com.baidu.browser.webkit.BdWebView;
import com.baidu.browser.webkit.BdWebViewTransport;
import com.baidu.browser.webkit.FileUploadCallback;
import com.baidu.browser.webpool.BdWebPoolView;

public class BdExploreView extends BdWebPoolView {
    private final BdWebView webView;
    private final FrameLayout titleBarHolder;
    private BdWebSettings settings;
    private BdExploreEventListener eventListener;
    private BdExploreWebViewClient webViewClient = new BdExploreWebViewClient();
    private BdExploreWebChromeClient chromeClient = new BdExploreWebChromeClient();

    public BdExploreView(Context context) {
        super(context);
        this.webView = new BdWebView(context);
        this.titleBarHolder = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(this.titleBarHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(this.webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.webView.setWebViewClient(new PageClient());
        this.webView.setWebChromeClient(new ChromeClient());
        this.webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hit = BdExploreView.this.webView.getHitTestResult();
                if (hit == null || BdExploreView.this.eventListener == null) {
                    return false;
                }
                BdExploreView.this.eventListener.onHitTestResult(new BdHitTestResult(hit.getType(), hit.getExtra()));
                return hit.getType() != WebView.HitTestResult.UNKNOWN_TYPE;
            }
        });
        this.webView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (BdExploreView.this.eventListener == null) {
                    return;
                }
                if (scrollY == 0 && oldScrollY != 0) {
                    BdExploreView.this.eventListener.onShowTabControl();
                } else if (scrollY != 0 && oldScrollY == 0) {
                    BdExploreView.this.eventListener.onHideTabControl();
                }
            }
        });
    }

    /** The page's WebView events, handed on with this view as the page. */
    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            BdExploreView.this.webViewClient.onPageStarted(BdExploreView.this, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return BdExploreView.this.webViewClient.shouldOverrideUrlLoading(BdExploreView.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            BdExploreView.this.webViewClient.onPageFinished(BdExploreView.this, url);
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            BdExploreView.this.chromeClient.onProgressChanged(BdExploreView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            BdExploreView.this.chromeClient.onReceivedTitle(BdExploreView.this, title);
            BdExploreView.this.chromeClient.onReceivedWebViewTitle((BdWebView) view, title);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            BdWebViewTransport transport = new BdWebViewTransport((WebView.WebViewTransport) resultMsg.obj);
            boolean created = BdExploreView.this.chromeClient.onCreateWindow(BdExploreView.this, isDialog,
                    isUserGesture, resultMsg, transport);
            return created || transport.getWebView() != null;
        }

        @Override
        public void onCloseWindow(WebView window) {
            BdExploreView.this.chromeClient.onCloseWindow((BdWebView) window);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
            BdExploreView.this.chromeClient.onGeolocationPermissionsShowPrompt(origin,
                    new BdGeolocationPermissionsCallback() {
                        @Override
                        public void invoke(String o, boolean allow, boolean retain) {
                            callback.invoke(o, allow, retain);
                        }
                    });
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            BdExploreView.this.chromeClient.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
                FileChooserParams params) {
            String[] types = params == null ? null : params.getAcceptTypes();
            String acceptType = types != null && types.length > 0 ? types[0] : "";
            return BdExploreView.this.chromeClient.openFileChooser(new FileUploadCallback() {
                @Override
                public void onReceiveValue(Uri uri) {
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[] {uri});
                }
            }, acceptType);
        }
    }

    public void setEventListener(BdExploreEventListener listener) {
        this.eventListener = listener;
    }

    public void setWebViewClient(BdExploreWebViewClient client) {
        this.webViewClient = client;
    }

    public void setWebChromeClient(BdExploreWebChromeClient client) {
        this.chromeClient = client;
    }

    public void setDownloadListener(final BdDownloadListener listener) {
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    /** Puts this page's WebView in the transport of a new-window request and sends the request back. */
    public boolean setWebViewToTarget(Message dest, BdWebViewTransport transport) {
        transport.setWebView(this.webView);
        dest.sendToTarget();
        return true;
    }

    /** Fills in the href of the link last hit (data "url", as the kernel does) and sends the message. */
    public void requestFocusNodeHref(Message message) {
        WebView.HitTestResult hit = this.webView.getHitTestResult();
        message.getData().putString("url", hit == null ? null : hit.getExtra());
        message.sendToTarget();
    }

    /** Shows the view above the page, or none for null. */
    public void setEmbeddedTitleBar(View titleBar) {
        if (titleBar != null && titleBar.getParent() == this.titleBarHolder) {
            return;
        }
        this.titleBarHolder.removeAllViews();
        if (titleBar != null) {
            if (titleBar.getParent() instanceof ViewGroup) {
                ((ViewGroup) titleBar.getParent()).removeView(titleBar);
            }
            this.titleBarHolder.addView(titleBar);
        }
    }

    public BdWebView getWebView() {
        return this.webView;
    }

    public void loadUrl(String url) {
        this.webView.loadUrl(url);
    }

    public BdWebSettings getSettings() {
        if (this.settings == null) {
            this.settings = new BdWebSettings(this.webView.getSettings());
        }
        return this.settings;
    }

    public void goBack() {
        this.webView.goBack();
    }

    public void goForward() {
        this.webView.goForward();
    }

    public boolean canGoBack() {
        return this.webView.canGoBack();
    }

    public boolean canGoForward() {
        return this.webView.canGoForward();
    }

    public String getTitle() {
        return this.webView.getTitle();
    }

    public String getUrl() {
        return this.webView.getUrl();
    }

    public void reload() {
        this.webView.reload();
    }

    public void stopLoading() {
        this.webView.stopLoading();
    }

    /** The platform WebView manages its own memory. */
    public void freeMemory() {
    }

    /** Text selection is started by the platform WebView's own long-press. */
    public void emulateShiftHeld() {
    }

    public void doSelectionCancel() {
        this.webView.clearFocus();
    }

    public void clear() {
        this.webView.stopLoading();
        this.webView.destroy();
    }

    public void onPause() {
        this.webView.onPause();
    }

    public void onResume() {
        this.webView.onResume();
    }

    /** Back steps the page back when it can. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return false;
    }

    /** Video is opened by the player that takes its type; returns false when there is none. */
    public boolean openVideoOnDownloadStart(String url, String contentDisposition, String mimetype) {
        if (mimetype == null || !mimetype.startsWith("video/")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimetype);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public boolean isUrlInItemIndex(int index, String url) {
        WebBackForwardList list = this.webView.copyBackForwardList();
        if (list == null || index < 0 || index >= list.getSize() || url == null) {
            return false;
        }
        return url.equals(list.getItemAtIndex(index).getUrl());
    }

    public int getCurIndex() {
        WebBackForwardList list = this.webView.copyBackForwardList();
        return list == null ? -1 : list.getCurrentIndex();
    }
}
