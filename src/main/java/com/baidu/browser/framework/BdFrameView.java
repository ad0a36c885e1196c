/*
 * A browser frame that stacks a tab strip, a floating search box, a shadow strip, a load progress
 * bar and a bottom toolbar around one visible BdWindow, and keeps a list of up to maxWindowCount
 * windows. Only currentWindow is attached as a child at a time; switching saves the outgoing
 * window's state through the controller, reselects the tab and refreshes the toolbar buttons. URL
 * opening, tab-strip callbacks, the back key and pop-up menu clicks all act on currentWindow, and
 * many paths call the controller, so setController must run before them. The custom onMeasure and
 * onLayout place the bars top to bottom and size the window to the space left above the bottom
 * toolbar.
 */
package com.baidu.browser.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.browser.BrowserController;
import com.baidu.browser.core.ui.BdPopMenuGroup;
import com.baidu.browser.core.ui.PopMenuListener;
import com.baidu.browser.core.util.BdBrowserStats;
import com.baidu.browser.core.util.DisplayUtils;
import com.baidu.browser.webkit.BdWebView;
import com.baidu.browser.webkit.BdWebViewWrapper;
import com.baidu.searchbox.ui.FloatSearchBoxLayout;
import com.baidu.searchbox_gionee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives pop-up menu callbacks as a PopMenuListener and tab add, remove and click events from
 * BdWindowTabCtrl as a TabCtrlListener.
 */
public class BdFrameView extends FrameLayout implements PopMenuListener, TabCtrlListener {
    /**
     * Upper bound on windowList in openUrl and addWindowIfRoom; openUrl also uses it as the
     * modulus when it wraps around to reuse a window.
     */
    private int maxWindowCount = 4;
    /**
     * Null until setController is called; the constructor runs while it is still null, so
     * setCurrentWindow skips the state save and switch notice for the first window.
     */
    BrowserController controller;

    /**
     * Pixel heights read once from resources in the constructor and used by onMeasure and onLayout
     * to stack the children.
     */
    private int tabWindowHeight;
    private int searchBoxHeight;
    private int bottomToolbarHeight;
    private int progressBarHeight;
    /**
     * Extra height given to the window so its bottom edge reaches this far below the top of the
     * bottom toolbar.
     */
    private int shadowHeight;
    private int searchBoxShadowHeight;

    /**
     * Menu ids returned by popMenuGroup.addMenu; onPopMenuItemClick compares its menuId argument
     * against these to know which menu was clicked.
     */
    private int openMenuId;
    private int pageMenuId;
    private int refreshMenuId;
    private int imageMenuId;
    private int imageSaveMenuId;

    /**
     * Each icon array is paired with a string array in initPopMenus by position, and that position
     * is the itemId handled by the switch cases in onPopMenuItemClick.
     */
    private int[] openMenuIcons = {R.drawable.browser_menu_open_normal, R.drawable.browser_menu_newwindow_open_normal,
            R.drawable.browser_menu_copy_anchor_normal};
    private int[] shareMenuIcons = {R.drawable.browser_menu_copy_normal, R.drawable.browser_menu_share_normal};
    private int[] linkMenuIcons = {R.drawable.browser_menu_open_normal, R.drawable.browser_menu_copy_anchor_normal};

    private int[] imageMenuIcons = {R.drawable.browser_menu_image_save, R.drawable.browser_menu_image_open};
    private int[] imageSaveMenuIcons = {R.drawable.browser_menu_image_save, R.drawable.browser_menu_image_open,
            R.drawable.browser_menu_copy_anchor_normal};

    private RelativeLayout toolbarView;
    private ProgressBar progressBar;
    private BdPopMenuGroup popMenuGroup;
    private FloatSearchBoxLayout searchBoxLayout;
    private BdWindowTabCtrl tabControl;
    private ImageView shadowView;

    /**
     * Window order here is the tab order: addWindow and the tab control insert at the same
     * position.
     */
    private List windowList = new ArrayList();
    /**
     * The one window attached as a child; set for the first time by showNewWindow in the
     * constructor.
     */
    BdWindow currentWindow;

    public BdFrameView(Context context) {
        this(context, null);
    }

    public BdFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, since its layout inflater is used by casting. Children are
     * added in a fixed order (tab strip, search box, shadow, progress bar, toolbar, menu group),
     * and the first window is then inserted at child index 2.
     */
    public BdFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        tabWindowHeight = (int) context.getResources().getDimension(R.dimen.tabwindow_height);
        searchBoxHeight = (int) context.getResources().getDimension(R.dimen.float_searchbox_height);
        bottomToolbarHeight = (int) context.getResources().getDimension(R.dimen.bottom_toolbar_height);
        progressBarHeight = (int) context.getResources().getDimension(R.dimen.browser_progress_bar_height);
        shadowHeight = DisplayUtils.dipToPx(context, 4f);
        searchBoxShadowHeight = (int) context.getResources().getDimension(R.dimen.browser_float_searchbox_shadow);

        searchBoxLayout = (FloatSearchBoxLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.searchbox, null);
        searchBoxLayout.setMode(3);
        searchBoxLayout.setCancelListener(new FrameViewCancelListener(this));
        shadowView = new ImageView(context);
        shadowView.setBackgroundResource(R.drawable.float_shadow);
        tabControl = new BdWindowTabCtrl(context);
        tabControl.setListener(this);

        // The tab strip background bitmap repeats horizontally, so one narrow image covers any
        // width.
        BitmapDrawable bmpDrawable = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.browser_tabwindow_group_bg));
        bmpDrawable.setTileModeX(Shader.TileMode.REPEAT);
        tabControl.setBackgroundDrawable(bmpDrawable);

        toolbarView = (RelativeLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.browser_toolbar,
                null);
        progressBar = (ProgressBar) ((Activity) context).getLayoutInflater().inflate(R.layout.browser_progress_bar,
                null);
        popMenuGroup = new BdPopMenuGroup(getContext());
        // Needs popMenuGroup to exist, because it registers all five menus on it.
        initPopMenus();

        addView(tabControl, new LayoutParams(LayoutParams.MATCH_PARENT, tabWindowHeight));
        addView(searchBoxLayout, new LayoutParams(LayoutParams.MATCH_PARENT, searchBoxHeight));
        addView(shadowView, new LayoutParams(LayoutParams.MATCH_PARENT, searchBoxShadowHeight));
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, progressBarHeight));
        addView(toolbarView, new LayoutParams(LayoutParams.MATCH_PARENT, bottomToolbarHeight));
        addView(popMenuGroup);
        // Runs after the toolbar is added, because findViewById only searches views that are
        // already children.
        setClickListeners();

        // Creates the first window, makes it current and loads the home page, so currentWindow is
        // non-null once construction ends.
        showNewWindow(true);
    }

    /**
     * One FrameViewToolbarListener handles every toolbar button, along with the browser_open view
     * looked up from the root view.
     */
    private void setClickListeners() {
        FrameViewToolbarListener listener = new FrameViewToolbarListener(this);
        findViewById(R.id.browser_home).setOnClickListener(listener);
        findViewById(R.id.browser_back).setOnClickListener(listener);
        findViewById(R.id.browser_forword).setOnClickListener(listener);
        findViewById(R.id.browser_refresh).setOnClickListener(listener);
        findViewById(R.id.browser_cancel).setOnClickListener(listener);
        findViewById(R.id.browser_select).setOnClickListener(listener);
        findViewById(R.id.browser_tab_control).setOnClickListener(listener);
        getRootView().findViewById(R.id.browser_open).setOnClickListener(listener);
    }

    /**
     * Inserts at list index position, which must be between 0 and windowList.size() as
     * ArrayList.add requires; the margins keep the window clear of the search box and toolbar
     * heights.
     */
    public BdWindow addWindow(boolean addAsCurrentWindow, int position) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = (int) getContext().getResources().getDimension(R.dimen.float_searchbox_height);
        params.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.bottom_toolbar_height);

        BdWindow newWindow = new BdWindow(getContext());
        newWindow.setFrameView(this);
        newWindow.setLayoutParams(params);
        windowList.add(position, newWindow);
        if (addAsCurrentWindow) {
            setCurrentWindow(newWindow);
        }
        return newWindow;
    }

    /**
     * Builds five menus, each going through addMenu, background, items and buildMenu in that
     * order. refreshMenuId holds open and copy, pageMenuId holds select-text and share, and the
     * two image menus hold save and load, with copy added to the second.
     */
    public void initPopMenus() {
        // init popup menu.
        String[] openItems = {getContext().getString(R.string.browser_menu_open),
                getContext().getString(R.string.browser_menu_newwindow_open),
                getContext().getString(R.string.browser_menu_copy)};
        String[] shareItems = {getContext().getString(R.string.browser_menu_select_text),
                getContext().getString(R.string.browser_menu_share)};
        String[] linkItems = {getContext().getString(R.string.browser_menu_open),
                getContext().getString(R.string.browser_menu_copy)};
        String[] imageBarContextItems = {getContext().getString(R.string.browser_menu_save_image),
                getContext().getString(R.string.browser_menu_load_image)};
        String[] imageSaveBarContextItems =
                {getContext().getString(R.string.browser_menu_save_image),
                        getContext().getString(R.string.browser_menu_load_image),
                        getContext().getString(R.string.browser_menu_copy)};

        // create menus.
        openMenuId = popMenuGroup.addMenu(this);
        refreshMenuId = popMenuGroup.addMenu(this);
        pageMenuId = popMenuGroup.addMenu(this);
        imageMenuId = popMenuGroup.addMenu(this);
        imageSaveMenuId = popMenuGroup.addMenu(this);

        // set bg image.
        BdPopMenuGroup.getInstance().setMenuBackground(openMenuId, R.drawable.browser_popup_bg);
        BdPopMenuGroup.getInstance().setMenuBackground(refreshMenuId, R.drawable.browser_popup_bg);
        BdPopMenuGroup.getInstance().setMenuBackground(pageMenuId, R.drawable.browser_popup_bg);
        BdPopMenuGroup.getInstance().setMenuBackground(imageMenuId, R.drawable.browser_popup_bg);
        BdPopMenuGroup.getInstance().setMenuBackground(imageSaveMenuId, R.drawable.browser_popup_bg);

        // Item text and icon arrays must be the same length and order, because itemId in the click
        // handler is the position in these arrays.
        BdPopMenuGroup.getInstance().setMenuItems(openMenuId, openItems, R.color.popmenu_textcolor, openMenuIcons);
        BdPopMenuGroup.getInstance().setMenuItems(refreshMenuId, linkItems, R.color.popmenu_textcolor, linkMenuIcons);
        BdPopMenuGroup.getInstance().setMenuItems(pageMenuId, shareItems, R.color.popmenu_textcolor,
                shareMenuIcons);
        BdPopMenuGroup.getInstance().setMenuItems(imageMenuId, imageBarContextItems, R.color.popmenu_textcolor,
                imageMenuIcons);
        BdPopMenuGroup.getInstance().setMenuItems(imageSaveMenuId, imageSaveBarContextItems, R.color.popmenu_textcolor,
                imageSaveMenuIcons);

        BdPopMenuGroup.getInstance().buildMenu(openMenuId);
        BdPopMenuGroup.getInstance().buildMenu(refreshMenuId);
        BdPopMenuGroup.getInstance().buildMenu(pageMenuId);
        BdPopMenuGroup.getInstance().buildMenu(imageMenuId);
        BdPopMenuGroup.getInstance().buildMenu(imageSaveMenuId);
    }

    // progressbar进度递增
    public void setProgress(int progress) {
        // A progress of zero hides the bar as INVISIBLE, so it keeps its space; any other value
        // shows it. A bar set to GONE is left as it is. For example, setProgress(35) on a hidden
        // bar shows it, and a later setProgress(0) hides it again.
        progressBar.setProgress(progress);
        int currVisibility = progressBar.getVisibility();

        if (progress != 0 && currVisibility == View.INVISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (progress == 0 && currVisibility == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void forwardWindowEvent(int eventType, int arg1) {
        // Assumes currentWindow is set, which the constructor ensures.
        currentWindow.handleEvent(eventType, arg1);
    }

    @Override
    public void onTabRemoved(BdWindow window) {
        if (window != null) {
            // The window before the removed one becomes current, or index 0 when the first is
            // removed. With [A,B,C], removing B selects A and removing A selects B. When the last
            // window is removed the list is empty, so setCurrentWindow is not called.
            int removeIndex = windowList.indexOf(window);
            windowList.remove(window);
            int newCurrentIndex = Math.max(0, removeIndex - 1);
            if (newCurrentIndex < windowList.size()) {
                setCurrentWindow((BdWindow) windowList.get(newCurrentIndex));
            }
            // The window is released only after it has left the list and, if it was current, after
            // setCurrentWindow has taken it off the view.
            window.destroy();
        }
    }

    @Override
    public void onTabClicked(BdWindowTab tab) {
        // The toolbar is refreshed even when the tab has no window, so its buttons show
        // currentWindow's state.
        if (tab.getBdWindow() != null) {
            setCurrentWindow(tab.getBdWindow());
        }
        updateToolbarState(currentWindow);
    }

    @Override
    public void onPopMenuClosed(int id) {

    }

    @Override
    public void onPopMenuShown(int id) {

    }

    public void setCurrentWindow(BdWindow window) {
        // Does nothing for null or for the window already current, so repeat calls do not save
        // state or notify the controller twice.
        if (window != null && !window.equals(currentWindow)) {
            if (currentWindow != null && controller != null) {
                // The controller's state bundle is stored in the outgoing window before it is
                // detached.
                Bundle states = controller.getWindowState(null);
                currentWindow.setSavedState(states);
            }
            removeView(currentWindow);
            currentWindow = window;
            // Index 2 puts the window after the tab strip and search box but before the shadow,
            // progress bar, toolbar and menu group, so those draw on top of it and onLayout sees
            // the top bar heights first.
            addView(window, 2);
            if (currentWindow.getTab() != null) {
                tabControl.selectTabView(currentWindow.getTab());
            }
            if (currentWindow != null && controller != null) {
                controller.onWindowSwitched(currentWindow.getWebView());
            }
            updateToolbarState(window);
        }
    }

    /** The search-box state the current window kept (the search tab's; null for other tabs). */
    public Bundle getCurrentWindowState() {
        return currentWindow.getSavedState();
    }

    public void setCurrentWindowFromController(BdWebViewWrapper webview) {
        controller.setCurrentWebView(webview);
    }

    public void bindWebView(BdWebViewWrapper webview, String title) {
        controller.bindWebView(webview, title);
    }

    public void openUrl(String url) {
        BdWindow windowToOpen = null;
        /*
         * 当前window并不打开，向后移动一个window，如果达到上限，则覆盖。
         */
        if (windowList.size() < maxWindowCount) {
            // The new window goes right after the current one and never at index 0. With two
            // windows and the current at 0, the position is min(1,4)=1, and the window and its tab
            // are inserted there.
            int newPosition = Math.max(Math.min((windowList.indexOf(currentWindow) + 1), maxWindowCount), 1);
            windowToOpen = addWindow(true, newPosition);
            tabControl.insertWindowTab(windowToOpen, newPosition);
            windowToOpen.navigateTo(url);
        } else {
            // When the list is full, an existing window is reused. With the current window at
            // index 3 of 4, (3+1)%4=0 is raised to 1, so window 1 is reused; with the current at
            // 1, window 2 is reused.
            int newPosition = Math.max(Math.min((windowList.indexOf(currentWindow) + 1) % maxWindowCount, maxWindowCount),
                    1);
            windowToOpen = (BdWindow) windowList.get(newPosition);
            setCurrentWindow(windowToOpen);
            windowToOpen.navigateTo(url);
        }
    }

    public void openUrlWithFilter(String url, String filterValue) {
        // Always uses the first window: it sets its filter, restores the controller state into it,
        // makes it current and loads the URL. The tab strip is shown even when the list is empty.
        if (windowList.size() > 0) {
            ((BdWindow) windowList.get(0)).setUrlFilter(filterValue);
            restoreWindowState((BdWindow) windowList.get(0));
            setCurrentWindow((BdWindow) windowList.get(0));
            ((BdWindow) windowList.get(0)).navigateTo(url);
        }
        tabControl.setVisibility(VISIBLE);
    }

    public void startDownload(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        controller.startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
    }

    public void showNewWindow(boolean addToView) {
        // The window is appended and made current in both branches; addToView only chooses between
        // a foreground tab with the home page loaded and a background tab.
        BdWindow newWindow = createWindow(true);
        if (addToView) {
            tabControl.addWindowTabAtStart(newWindow);
            newWindow.loadHomePage();
        } else {
            tabControl.appendWindowTab(newWindow);
        }
    }

    public BdWindow addWindowIfRoom() {
        BdWindow newOpenWindow = null;
        if (windowList.size() < maxWindowCount) {
            // Uses the same placement rule as openUrl. When the list is full it shows a toast and
            // returns null, so callers must check the result.
            int newPosition = Math.max(Math.min((windowList.indexOf(currentWindow) + 1), maxWindowCount), 1);
            newOpenWindow = addWindow(true, newPosition);
            tabControl.insertWindowTab(newOpenWindow, newPosition);
        } else {
            Toast.makeText(getContext(), R.string.too_many_windows_msg, Toast.LENGTH_SHORT).show();
        }
        return newOpenWindow;
    }

    /**
     * Like addWindow but always appends at the end of windowList.
     */
    public BdWindow createWindow(boolean setCurrentWindow) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = (int) getContext().getResources().getDimension(R.dimen.float_searchbox_height);
        params.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.bottom_toolbar_height);
        BdWindow newWindow = new BdWindow(getContext());
        newWindow.setFrameView(this);
        newWindow.setLayoutParams(params);
        windowList.add(newWindow);
        if (setCurrentWindow) {
            setCurrentWindow(newWindow);
        }
        return newWindow;
    }

    public void scrollToPosition(int screenY, int contentY) {
        currentWindow.scrollToPosition(screenY, contentY);
    }

    public void updateToolbarState(BdWindow window) {
        // Only the current window's state is shown, so updates for background windows are ignored;
        // window itself must be non-null because equals is called on it.
        if (window.equals(currentWindow)) {
            if (currentWindow != null) {
                setProgress(currentWindow.getProgress());
                if (currentWindow.isLoading()) {
                    searchBoxLayout.startLoading();
                } else {
                    searchBoxLayout.stopLoading();
                }
                // reset refresh/cancel button
                View refreshView = findViewById(R.id.browser_refresh);
                View cancelView = findViewById(R.id.browser_cancel);
                if (refreshView != null && cancelView != null) {
                    // Non-zero progress is taken as loading: cancel shows in place of refresh, and
                    // zero progress brings refresh back.
                    if (currentWindow.getProgress() != 0) {
                        refreshView.setVisibility(View.GONE);
                        cancelView.setVisibility(View.VISIBLE);
                    } else {
                        refreshView.setVisibility(View.VISIBLE);
                        cancelView.setVisibility(View.GONE);
                    }
                }
            }
            /*
             * Back/Forward button enabled state
             */
            boolean canBack = canGoBack();
            // Back and forward buttons are disabled and made unfocusable together, so key
            // navigation skips them when there is no history.
            boolean canForward = canGoForward();
            View backView = findViewById(R.id.browser_back);
            if (backView != null) {
                backView.setEnabled(canBack);
                backView.setFocusable(canBack);
            }
            View forwardView = findViewById(R.id.browser_forword);
            if (forwardView != null) {
                forwardView.setEnabled(canForward);
                forwardView.setFocusable(canForward);
            }
        }
    }

    public void loadUrlInWindow(String url) {
        // 如果窗口不为空
        if (!currentWindow.getTab().isSearchTab()) {
            currentWindow.navigateTo(url);
        } else {
            BdBrowserStats.getInstance().onUrlNewWindowOpen(Math.max(getWindowCount() - 1, 0));
            openUrl(url);
        }
    }

    public void downloadAndSave(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        controller.downloadAndSave(url, userAgent, contentDisposition, mimetype, contentLength);
    }

    public void hideSearchBox() {
        searchBoxLayout.hide();
    }

    public void restoreWindowState(BdWindow window) {
        // Copies the controller's state bundle into the given window; does nothing when either the
        // window or the controller is null.
        if (window != null) {
            if (controller != null) {
                Bundle stateBundle = controller.getWindowState(null);
                window.setSavedState(stateBundle);
            }
        }
    }

    public void recordUrl(String url) {
        // Requires the controller, which is used without a null check.
        controller.recordUrl(url);
        BdBrowserStats.getInstance().onUrlRecorded();
    }

    public void setSearchBoxVisible(boolean visible) {
        searchBoxLayout.setBoxVisible(visible);
    }

    public void reloadWindow() {
        // The toolbar is refreshed afterwards because reload and stop change the window's loading
        // state and progress.
        currentWindow.reload();
        updateToolbarState(currentWindow);
    }

    public void stopWindow() {
        currentWindow.stopLoading();
        updateToolbarState(currentWindow);
    }

    public boolean canGoForward() {
        return currentWindow.canGoForward();
    }

    public boolean canGoBack() {
        return currentWindow.canGoBack();
    }

    public void goBack() {
        currentWindow.goBack();
    }

    public void goForward() {
        currentWindow.goForward();
    }

    /**
     * A page asked to close its own window: the tab holding that page is closed, unless it is the
     * search tab.
     */
    public void onCloseWindow(BdWebView webView) {
        for (BdWindow window : (List<BdWindow>) windowList) {
            if (window.exploreView != null && window.exploreView.getWebView() == webView) {
                if (window.getTab() != null && !window.getTab().isSearchTab()) {
                    tabControl.removeTab(window.getTab());
                }
                return;
            }
        }
    }

    public void onReceivedWebViewTitle(BdWebView webView, String title) {
        bindWebView(new BdWebViewWrapper(webView), title);
    }

    public void onTextSelected(String text) {
        controller.copyToClipboard(text);
    }

    public void requestHref(Message message) {
        currentWindow.requestFocusNode(message);
    }

    public View getToolbarView() {
        return toolbarView;
    }

    public void closeCurrentWindow() {
        // Resets the progress bar and the search box loading indicator before refreshing the
        // toolbar, so no loading state is left on screen after the close.
        currentWindow.close();
        setProgress(0);
        searchBoxLayout.stopLoading();
        updateToolbarState(currentWindow);
    }

    public void destroyWindows() {
        // Calls destroy on every window but leaves them in windowList.
        for (int i = 0; i < windowList.size(); ++i) {
            ((BdWindow) windowList.get(i)).destroy();
        }
    }

    public BrowserController getController() {
        return controller;
    }

    public void showPopMenuPage() {
        // pageMenuId is the menu holding select-text and share items.
        BdPopMenuGroup.getInstance().showMenu(pageMenuId);
    }

    public void showPopMenuOpen() {
        BdPopMenuGroup.getInstance().showMenu(openMenuId);
    }

    public void showPopMenuRefresh() {
        // refreshMenuId is the menu holding open-link and copy items.
        BdPopMenuGroup.getInstance().showMenu(refreshMenuId);
    }

    public void showPopMenuImage() {
        BdPopMenuGroup.getInstance().showMenu(imageMenuId);
    }

    public void setTitleBar(View titlebar) {
        currentWindow.setTitleBar(titlebar);
    }

    public void setController(BrowserController controller) {
        this.controller = controller;
    }

    @Override
    public void onPopMenuItemClick(int menuId, int itemId, String title) {
        // itemId is the clicked position in the item array of the menu with menuId.
        if (menuId == openMenuId) {
            switch (itemId) {
                case 0:
                    if (currentWindow != null) {
                        currentWindow.loadPendingUrl();
                    }
                    break;

                case 1:
                    if (currentWindow != null) {
                        BdBrowserStats.getInstance().onMenuNewWindowOpen(Math.max(windowList.size() - 1, 0));
                        // Opens the selected link through openUrl, so it follows the same
                        // new-window or reuse rule.
                        openUrl(currentWindow.getPendingUrl());
                    }
                    break;
                case 2:
                    if (currentWindow != null) {
                        controller.copyToClipboard(currentWindow.getPendingUrl());
                    }
                    break;
            }
        } else if (menuId == refreshMenuId) {
            switch (itemId) {
                case 0:
                    if (currentWindow != null) {
                        currentWindow.loadPendingUrl();
                    }
                    break;
                case 1:
                    if (currentWindow != null) {
                        controller.copyToClipboard(currentWindow.getPendingUrl());
                    }
                    break;
            }
        }

        else if (menuId == pageMenuId) {
            switch (itemId) {
                case 0:
                    if (currentWindow != null) {
                        currentWindow.emulateShiftSelection();
                    }
                    break;
                case 1:
                    if (currentWindow != null) {
                        controller.share(currentWindow.getTitle(), currentWindow.getUrl());
                    }
                    break;
            }
        } else if (menuId == imageMenuId) {
            // save image
            switch (itemId) {
                case 0:
                    // Image actions need a selected URL; the download is passed no user agent,
                    // headers or mime type, and -1 as the content length.
                    if (currentWindow != null && currentWindow.getPendingUrl() != null) {
                        downloadAndSave(currentWindow.getPendingUrl(), null, null, null, -1);
                    }
                    break;
                case 1:
                    if (currentWindow != null && currentWindow.getPendingUrl() != null) {
                        loadUrlInWindow(currentWindow.getPendingUrl());
                    }
                    break;
            }
        } else if (menuId == imageSaveMenuId) {
            // save image
            switch (itemId) {
                case 0:
                    if (currentWindow != null && currentWindow.getPendingUrl() != null) {
                        downloadAndSave(currentWindow.getPendingUrl(), null, null, null, -1);
                    }
                    break;
                case 1:
                    if (currentWindow != null && currentWindow.getPendingUrl() != null) {
                        loadUrlInWindow(currentWindow.getPendingUrl());
                    }
                    break;

                case 2:
                    // Copy asks the controller for a message and lets the window fill in the link,
                    // only when the controller returns one.
                    Message message = controller.obtainHrefMessage();
                    if (message != null) {
                        currentWindow.requestFocusNode(message);
                    }
            }
        }
        // The menu is hidden after every click, including ids and item positions that match no
        // case.
        popMenuGroup.hideMenu(menuId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: close an open menu, let the window consume it, then close a
        // non-empty current tab. Returning false leaves the key to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popMenuGroup.isMenuShowing()) {
                popMenuGroup.dismissMenu();
                return true;
            }
            if (currentWindow != null) {
                if (currentWindow.onKeyDown(keyCode, event))
                    return true;
            }
            if (currentWindow != null && currentWindow.getTab() != null && !currentWindow.getTab().isSearchTab()) {
                tabControl.removeTab(currentWindow.getTab());
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int currentHeight = 0;
        int viewCount = getChildCount();
        // Children are placed in child order, and currentHeight only grows for the tab strip and
        // search box, so the window at child index 2 starts right below them.
        for (int i = 0; i < viewCount; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;
            int childHeight = child.getHeight();
            if (child.equals(tabControl)) {
                // The bottom is childHeight rather than currentHeight plus childHeight, which
                // gives the same value because the tab strip is the first child and currentHeight
                // is still 0.
                child.layout(0, currentHeight, getWidth(), childHeight);
                currentHeight += childHeight;
            } else if (child.equals(searchBoxLayout)) {
                child.layout(0, currentHeight, getWidth(), currentHeight + childHeight);
                currentHeight += childHeight;
            } else if (child instanceof ImageView) {
                // The shadow and progress bar sit at currentHeight without advancing it, so they
                // overlay the top of the window area.
                child.layout(0, currentHeight, getWidth(), currentHeight + childHeight);
            } else if (child.equals(progressBar)) {
                child.layout(0, currentHeight, getWidth(), currentHeight + childHeight);
            } else if (child.equals(toolbarView)) {
                childHeight = child.getHeight();
                child.layout(0, getHeight() - bottomToolbarHeight, getWidth(), getHeight());
            } else if (child instanceof BdPopMenuGroup) {
                child.layout(0, 0, getWidth(), getHeight());
            } else {
                // window fills the space between the top bars and the bottom toolbar
                child.layout(0, currentHeight, getWidth(), getHeight() - bottomToolbarHeight + shadowHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int viewCount = getChildCount();
        int allShowViewConstraintHeight = 0;
        for (int i = 0; i < viewCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;
            int childSpec = 0;
            // topmenu
            if (child.equals(tabControl)) {
                // The tab strip and search box get their exact layout-param heights, and those
                // heights add up to the space the window cannot use; a GONE bar is skipped, so the
                // window grows.
                childSpec = MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY);
                allShowViewConstraintHeight += child.getLayoutParams().height;
            } else if (child.equals(searchBoxLayout)) {
                childSpec = MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY);
                allShowViewConstraintHeight += child.getLayoutParams().height;
            } else if (child.equals(progressBar)) {
                childSpec = MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY);
            } else if (child instanceof BdWindow) {
                // Matches onLayout: 800-(40+50)-48+8=670, the same as 760-90 in the layout
                // example.
                childSpec = MeasureSpec.makeMeasureSpec(heightSize - allShowViewConstraintHeight - bottomToolbarHeight
                        + shadowHeight, MeasureSpec.EXACTLY);
            } else if (child instanceof BdPopMenuGroup) {
                childSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
            } else {
                childSpec = MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY);
            }
            // The parent's width spec goes to every child unchanged; only the height is set per
            // child.
            child.measure(widthMeasureSpec, childSpec);
        }
    }

    public void showPopMenuImageSave() {
        BdPopMenuGroup.getInstance().showMenu(imageSaveMenuId);
    }

    public void toggleTabControl() {
        // A GONE tab strip is skipped by onMeasure and onLayout, so hiding it moves the search box
        // and window up.
        if (tabControl.getVisibility() == View.GONE) {
            showTabControl();
        } else {
            hideTabControl();
        }
    }

    public int getWindowCount() {
        return Math.max(windowList.size(), 0);
    }

    public void showTabControl() {
        if (tabControl.getVisibility() != View.VISIBLE) {
            tabControl.setVisibility(View.VISIBLE);
            // forceLayout marks the tab strip for a new measure and layout pass after its
            // visibility changes.
            tabControl.forceLayout();
        }
    }

    public void hideTabControl() {
        if (tabControl.getVisibility() != View.GONE) {
            tabControl.setVisibility(View.GONE);
            tabControl.forceLayout();
        }
    }

    public void clearCurrentWindow() {
        currentWindow.clearContent();
    }

    /**
     * The window for a tab the strip adds: appended to the list and made current.
     */
    @Override
    public BdWindow createTabWindow() {
        return createWindow(true);
    }

    public void clearWindows() {
        // Releases every window and empties the list, but currentWindow still refers to the window
        // it held before.
        for (BdWindow window : (List<BdWindow>) windowList) {
            window.destroy();
        }
        windowList.clear();
    }

    public void onWindowsPause() {
        // Every window is paused, but onWindowsResume resumes only currentWindow.
        for (int i = 0; i < windowList.size(); ++i) {
            ((BdWindow) windowList.get(i)).pauseWebView();
        }
    }

    public void onWindowsResume() {
        currentWindow.resumeWebView();
    }

}
