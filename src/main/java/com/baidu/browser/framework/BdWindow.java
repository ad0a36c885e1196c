/*
 * Wraps one browser page view in a frame layout. The constructor builds the explore view and wires
 * its page, chrome and download callbacks back to this window. It then applies the web settings
 * and stacks a geolocation prompt above the page, which is inflated only when first needed.
 * Navigation goes through navigateTo and handleUrl: the frame view's controller may intercept a
 * URL first; otherwise it loads here, or opens in a new window when a URL filter is set and does
 * not match. The url, title, progress and loading fields are package state written by the callback
 * classes and read by the frame view. setTab and setFrameView must run before callbacks or
 * tab-dependent methods are used.
 */
package com.baidu.browser.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.browser.core.ui.BdGeolocationPermissionsPrompt;
import com.baidu.browser.core.util.BdStatistics;
import com.baidu.browser.explore.BdExploreEventListener;
import com.baidu.browser.explore.BdExploreView;
import com.baidu.browser.webkit.BdHitTestResult;
import com.baidu.browser.webkit.BdWebSettings;
import com.baidu.browser.webkit.BdWebViewTransport;
import com.baidu.browser.webkit.BdWebViewWrapper;
import com.baidu.browser.webpool.BdWebPoolView;
import com.baidu.searchbox_gionee.R;

import java.util.regex.Pattern;

public class BdWindow extends FrameLayout implements BdExploreEventListener {
    /**
     * Last URL requested through navigateTo or shouldOverrideUrlLoading; getUrl asks the explore
     * view instead, so the two can differ.
     */
    String url;
    String title;
    /**
     * Load progress: set to 10 when a page starts, updated by the chrome client, and reset to 0
     * when loading finishes.
     */
    int progress;
    boolean loading;
    /**
     * Set through BdWindowTab.setWindow; several methods dereference it without a null check.
     */
    BdWindowTab tab;
    /**
     * Stored only for search tabs; for other windows it stays null.
     */
    private Bundle savedState;
    BdFrameView frameView;
    private LinearLayout searchNullView;
    /**
     * Regular expression, compiled anew on each use; when non-empty, URLs containing no match are
     * sent to a new window instead of loading here.
     */
    private String urlFilter;
    /**
     * URL taken from the extra of the last long-press hit test, consumed later by loadPendingUrl.
     */
    private String pendingUrl;
    /**
     * Placeholder for the geolocation prompt layout, inflated only when a page first needs the
     * prompt.
     */
    private ViewStub promptStub;
    BdExploreView exploreView;
    BdGeolocationPermissionsPrompt geolocationPrompt;

    public BdWindow(Context context) {
        this(context, null);
    }

    public BdWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BdWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Each callback object holds this window so it can write progress, title and loading state
        // back into it.
        exploreView = new BdExploreView(context);
        exploreView.setEventListener(this);
        exploreView.setWebViewClient(new WindowWebViewClient(this));
        exploreView.setWebChromeClient(new WindowChromeClient(this));
        exploreView.setDownloadListener(new WindowDownloadListener(this));

        promptStub = new ViewStub(context);
        promptStub.setLayoutResource(R.layout.browser_geolocation_permissions_prompt);
        FrameLayout.LayoutParams promptParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Runs after exploreView is assigned, because configureWebSettings does nothing while
        // exploreView is null.
        configureWebSettings();

        LayoutParams webParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Added before the stub so that the prompt, once inflated, is drawn on top of the page.
        addView(exploreView, webParams);
        addView(promptStub, promptParams);

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // Weight 1 lets the window take the remaining space when its parent is a LinearLayout.
        lparams.weight = 1;
        setLayoutParams(lparams);
    }

    /**
     * Hands the explore view's web view to a pending new-window request;
     * WindowChromeClient.onCreateWindow calls it on the freshly added window.
     */
    boolean bindWebViewToTarget(Message dest, BdWebViewTransport transport) {
        return exploreView.setWebViewToTarget(dest, transport);
    }

    /**
     * Inflates the empty-search layout over the page; WindowWebViewClient.onPageFinished removes
     * it through hideSearchNullView.
     */
    public void showSearchNullView() {
        searchNullView = (LinearLayout) ((Activity) getContext()).getLayoutInflater().inflate(
                R.layout.browser_search_null, null);
        LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        addView(searchNullView, layoutParams);
    }
    
    public void scrollByOffset(int x, int y) {
        exploreView.scrollBy(x, y);
    }

    /**
     * Ignored unless the tab is a search tab; the tab must already be set.
     */
    public void setSavedState(Bundle state) {
        if (tab.isSearchTab()) {
            savedState = state;
        }
    }

    public void requestFocusNode(Message message) {
        exploreView.requestFocusNodeHref(message);
    }
    
    /**
     * Only search tabs embed a title bar; the page callbacks pass null on every navigation to
     * detach it.
     */
    public void setTitleBar(View titleBar) {
        if (tab.isSearchTab()) {
            exploreView.setEmbeddedTitleBar(titleBar);
        }
    }
    
    public void setFrameView(BdFrameView frameView) {
        this.frameView = frameView;
    }

    public void setTab(BdWindowTab tab) {
        this.tab = tab;
    }

    /**
     * Long-press handling: the hit type picks which pop-up menu the frame view shows. For types 5,
     * 8 and 7, the hit's extra becomes pendingUrl for a later loadPendingUrl. Type 7 shows a
     * refresh menu on search tabs and an open menu elsewhere, and type 0 shows a page menu only
     * below API level 14. Any exception is printed and swallowed so a failed menu does not break
     * touch handling.
     */
    @Override
    public void onHitTestResult(BdHitTestResult result) {
        try {
            if (result != null) {
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    pendingUrl = result.getExtra();
                    frameView.showPopMenuImage();
                } else if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    pendingUrl = result.getExtra();
                    frameView.showPopMenuImageSave();
                } else if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    pendingUrl = result.getExtra();
                    if (tab.isSearchTab()) {
                        frameView.showPopMenuRefresh();
                    } else {
                        frameView.showPopMenuOpen();
                    }
                } else if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        frameView.showPopMenuPage();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onTextSelected(String text) {
        frameView.onTextSelected(text);
    }

    /**
     * Null or empty URLs are ignored. The URL is recorded first; it is loaded here only if the
     * controller declines to intercept it.
     */
    public void navigateTo(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            if (!frameView.getController().interceptUrl(exploreView, url)) {
                this.exploreView.loadUrl(url);
            }
        }
    }
    
    public boolean handleUrl(BdWebPoolView view, String url) {
        boolean handled = true;
        if (!frameView.getController().interceptUrl(view, url)) {
            // URLs that do not match the filter are opened in a new window
            if (!TextUtils.isEmpty(urlFilter)
                    && !Pattern.compile(urlFilter).matcher(url).find()) {
                // The statistic gets the window count minus one, floored at zero.
                BdStatistics.getInstance().recordOpenInNewWindow(Math.max(frameView.getWindowCount() - 1, 0));
                frameView.openUrl(url);
            } else {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public void onShowTabControl() {
        frameView.showTabControl();
    }

    @Override
    public void onHideTabControl() {
        frameView.hideTabControl();
    }
    
    public void hideSearchNullView() {
        if (searchNullView != null) {
            removeView(searchNullView);
            searchNullView = null;
        }
    }

    public void scrollToPosition(int x, int y) {
        exploreView.scrollTo(x, y);
    }
    
    public void setUrlFilter(String urlFilter) {
        this.urlFilter = urlFilter;
    }

    /**
     * Turns on JavaScript, zoom, wide viewport, databases, DOM storage, app cache and geolocation,
     * each store in its own private app directory. The plugin-state call is wrapped so that a
     * NoClassDefFoundError or other failure is only printed and the earlier settings still stand.
     */
    public void configureWebSettings() {
        if (exploreView != null) {
            BdWebSettings settings = exploreView.getSettings();
            settings.setLightTouchEnabled(false);
            settings.setNeedInitialFocus(false);
            settings.setBuiltInZoomControls(true);
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setGeolocationEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            String databasePath = getContext().getDir("databases", Context.MODE_PRIVATE).getPath();
            String geolocationDatabasePath = getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath();
            String cacheDatabasePath = getContext().getDir("appcache", Context.MODE_PRIVATE).getPath();
            settings.setGeolocationDatabasePath(geolocationDatabasePath);
            settings.setDatabasePath(databasePath);
            settings.setAppCachePath(cacheDatabasePath);
            settings.setSupportMultipleWindows(true);
            try {
                settings.setPluginState(BdWebSettings.PluginState.ON_DEMAND);
            } catch (NoClassDefFoundError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The tab title is refreshed right after stepping back, using whatever title the explore view
     * reports at that moment.
     */
    public void goBack() {
        if (exploreView != null) {
            exploreView.goBack();
            if (tab != null) {
                tab.setTitle(exploreView.getTitle());
            }
        }
    }

    public void goForward() {
        if (exploreView != null) {
            exploreView.goForward();
            if (tab != null) {
                tab.setTitle(exploreView.getTitle());
            }
        }
    }

    public boolean canGoForward() {
        return exploreView == null ? false : exploreView.canGoForward();
    }

    public boolean canGoBack() {
        return exploreView == null ? false : exploreView.canGoBack();
    }

    /**
     * Uses the same filter test as handleUrl: a matching URL, or any URL when no filter is set,
     * loads here; any other opens in a new window. Does nothing until a hit test has set
     * pendingUrl.
     */
    public void loadPendingUrl() {
        if (pendingUrl != null) {
            if (TextUtils.isEmpty(urlFilter)
                    || Pattern.compile(urlFilter).matcher(pendingUrl).find()) {
                navigateTo(pendingUrl);
            } else {
                frameView.openUrl(pendingUrl);
            }
        }
    }

    /**
     * A ViewStub can be inflated only once, so the prompt is created and initialised on the first
     * call and cached for later calls.
     */
    public BdGeolocationPermissionsPrompt getGeolocationPrompt() {
        if (geolocationPrompt == null) {
            geolocationPrompt = (BdGeolocationPermissionsPrompt) promptStub.inflate();
            geolocationPrompt.init();
        }
        return geolocationPrompt;
    }

    public String getUrl() {
        return exploreView.getUrl();
    }

    public void reload() {
        exploreView.reload();
    }

    public void stopLoading() {
        exploreView.stopLoading();
    }

    public void freeMemory() {
        exploreView.freeMemory();
    }

    public void emulateShiftSelection() {
        exploreView.emulateShiftHeld();
        Toast.makeText( getContext(), R.string.text_selection_tip, 2000 ).show();
    }

    public BdWindowTab getTab() {
        return tab;
    }
    
    /**
     * Only the back key is handled, and only when the explore view consumed it; the frame view
     * then refreshes its state for this window. All other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && exploreView.onKeyDown(keyCode, event)) {
            frameView.updateToolbarState(this);
            ret = true;
        }
        return ret;
    }

    public int getProgress() {
        return progress;
    }
    
    public boolean isLoading() {
        return loading;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getPendingUrl() {
        return pendingUrl;
    }

    /**
     * After this exploreView is null; the null-checked methods become no-ops, and the others must
     * not be called on this window.
     */
    public void destroy() {
        if (exploreView != null) {
            exploreView.clear();
            exploreView = null;
        }
    }

    public void cancelSelection() {
        exploreView.doSelectionCancel();
    }

    protected void pauseWebView() {
        exploreView.onPause();
    }

    protected void resumeWebView() {
        exploreView.onResume();
    }

    public Bundle getSavedState() {
        return savedState;
    }

    /**
     * The cancel button: stops the page and leaves the window idle.
     */
    public void close() {
        stopLoading();
        progress = 0;
        loading = false;
    }

    /**
     * Leaves a blank page in the window.
     */
    public void clearContent() {
        exploreView.loadUrl("about:blank");
        title = null;
    }

    /**
     * No window events are defined; nothing is handled.
     */
    public void handleEvent(int eventType, int arg1) {
    }

    /**
     * Runs while the frame view is still being built and has no controller, so it loads straight
     * into the explore view.
     */
    public void loadHomePage() {
        exploreView.loadUrl("about:blank");
    }

    public BdWebViewWrapper getWebView() {
        return exploreView == null ? null : new BdWebViewWrapper(exploreView.getWebView());
    }
}
