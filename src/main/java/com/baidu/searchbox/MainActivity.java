/*
 * The launcher screen. It hosts two pages and shows one at a time: the home page (DingHomeFragment
 * on the home layout, built through MainHandler shortly after the layout is shown) and the in-app
 * browser (BrowserFragment, showing the browser controller's frame). Browser
 * actions (BROWSER, VIEW, SEARCH, VOICE_SEARCH_RESULTS) show the browser, any other intent the
 * home page. Lifecycle, keys, menu items, results and new intents go to the page shown. It also
 * keeps the pending update offer (updateInfo) and its dialog.
 */
package com.baidu.searchbox;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.baidu.browser.BrowserController;
import com.baidu.searchbox.browser.BrowserFragment;
import com.baidu.searchbox.update.UpdateDownloader;
import com.baidu.searchbox.update.UpdateInfo;
import com.baidu.searchbox_gionee.R;

/**
 * homeShown decides which page currentFragment returns, and so which page gets each forwarded
 * call. The two pages are built lazily: the browser page the first time it is shown, and the home
 * page after message 1, which is sent when the home layout is first inflated.
 */
public class MainActivity extends BaseActivity {

    /** Set once the user accepted the consent dialog. */
    public static boolean activated = false;
    /** Set once a button of the update dialog was pressed. */
    static boolean updateHandled = false;

    /**
     * Null until the home page is built; every place that forwards to a page checks for null
     * first.
     */
    DingHomeFragment dingFragment;
    BrowserFragment browserFragment;
    Dialog updateDialog;
    /** The update on offer, or null; messages 4 and 5 act only while it is set. */
    UpdateInfo updateInfo;
    /**
     * Written by finish and onDestroy.
     */
    boolean finished = false;

    private final Handler handler = new MainHandler(this);
    /** True while the home page is the one shown. */
    private boolean homeShown = true;
    /**
     * Inflated once and then reused, so switching back to the home page keeps its views.
     */
    private View homeView;

    /**
     * Static bridges into the private update methods, for other classes in the package.
     */
    static void showUpdateDialog(MainActivity activity, Bundle extras, boolean cancelable) {
        activity.showUpdateDialog(extras, cancelable);
    }

    static void handleUpdate(MainActivity activity, Bundle extras) {
        activity.handleUpdate(extras);
    }

    static void startUpdate(MainActivity activity, Bundle extras) {
        activity.startUpdate(extras);
    }

    /**
     * Plain string matching: a null or unknown action means the home page.
     */
    static boolean isBrowserAction(String action) {
        return "com.baidu.searchbox.action.BROWSER".equals(action)
                || "com.baidu.searchbox.action.VIEW".equals(action)
                || "com.baidu.searchbox.action.SEARCH".equals(action)
                || "com.baidu.searchbox.action.VOICE_SEARCH_RESULTS".equals(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(!isBrowserAction(getIntent().getAction()));
    }

    /** Puts the home layout or the browser frame in the window, pausing the page left. */
    private void showPage(boolean home) {
        // The page being left is taken before homeShown changes. It is paused only on a real
        // switch, so showing the same page again does not pause it.
        Fragment leaving = currentFragment();
        if (leaving != null && home != this.homeShown) {
            leaving.pause();
        }
        this.homeShown = home;
        if (home) {
            if (this.homeView == null) {
                this.homeView = getLayoutInflater().inflate(R.layout.main_home, null);
                setContentView(this.homeView);
                // Sent only the first time the home layout is inflated, so the home page is built
                // once.
                this.handler.sendEmptyMessage(1);
            } else {
                setContentView(this.homeView);
            }
        } else {
            if (this.browserFragment == null) {
                // The frame comes from the controller for this activity; a new activity instance
                // gets a new controller and a new frame.
                this.browserFragment = new BrowserFragment(this);
            }
            setContentView(BrowserController.getInstance(this).getFrameView());
        }
    }

    private Fragment currentFragment() {
        return this.homeShown ? this.dingFragment : this.browserFragment;
    }

    /** The live browser page, or null before the browser was first opened. */
    public Object getCurrentPage() {
        // Returned even while the home page is shown.
        return this.browserFragment;
    }

    /**
     * A null or empty query adds no extra. The reorder flag brings a running search screen to the
     * front instead of stacking a new one.
     */
    public void doSearch(String query) {
        Intent intent = new Intent(this, SearchActivity.class);
        if (!TextUtils.isEmpty(query)) {
            intent.putExtra("query", query);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void showUpdateDialog(Bundle extras, boolean cancelable) {
        // A dialog already showing is kept. updateInfo must be set before this is called, because
        // its message fills the dialog.
        if (this.updateDialog != null && this.updateDialog.isShowing()) {
            return;
        }
        this.updateDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.find_high_package_dialog_title)
                .setMessage(this.updateInfo.getMessage())
                .setPositiveButton(R.string.auto_update_dialog_button_update,
                        new UpdateDialogClickListener(this, extras))
                .setCancelable(cancelable)
                .create();
        this.updateDialog.show();
    }

    private void handleUpdate(Bundle extras) {
        // Once a dialog button was pressed, the update starts at once; otherwise message 5 carries
        // the extras to the handler.
        if (updateHandled) {
            startUpdate(extras);
        } else {
            Message msg = this.handler.obtainMessage(5);
            msg.setData(extras);
            this.handler.sendMessage(msg);
        }
    }

    private void startUpdate(Bundle extras) {
        // Clearing updateInfo means a repeated call starts no second download, but the runnable is
        // posted either way.
        if (this.updateInfo != null) {
            UpdateDownloader.getInstance(this).download(this.updateInfo.getDownloadUrl());
            this.updateInfo = null;
        }
        this.handler.post(new StartDownloadRunnable(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later calls to getIntent see this intent.
        setIntent(intent);
        boolean home = !isBrowserAction(intent.getAction());
        // True only if the target page existed before this intent. A page built by showPage just
        // below does not also receive onNewIntent. For example, a first VIEW intent, before the
        // browser was ever opened, builds BrowserFragment and sends it no onNewIntent.
        boolean created = !home && this.browserFragment != null || home && this.dingFragment != null;
        showPage(home);
        Fragment fragment = currentFragment();
        if (created && fragment != null) {
            fragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Fragment fragment = currentFragment();
        if (fragment != null) {
            // The page shown is activated on every resume, with no state.
            fragment.activate(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Fragment fragment = currentFragment();
        if (fragment != null) {
            fragment.pause();
        }
    }

    @Override
    protected void onDestroy() {
        this.finished = true;
        // Drops every pending message and runnable, so none of them runs against the destroyed
        // activity.
        this.handler.removeCallbacksAndMessages(null);
        if (this.updateDialog != null && this.updateDialog.isShowing()) {
            this.updateDialog.dismiss();
        }
        // Both pages are torn down, not only the one shown.
        if (this.dingFragment != null) {
            this.dingFragment.destroy();
        }
        if (this.browserFragment != null) {
            this.browserFragment.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        this.finished = true;
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = currentFragment();
        // The page shown gets the first chance at the key, and the activity's default runs only if
        // the page declines.
        if (fragment != null && fragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        Fragment fragment = currentFragment();
        if (fragment != null && fragment.onOptionsItemSelected(featureId, item)) {
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach only the page shown when they arrive.
        Fragment fragment = currentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the page shown adds its state.
        Fragment fragment = currentFragment();
        if (fragment != null) {
            fragment.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Both existing pages are told, whichever one is shown.
        if (this.dingFragment != null) {
            this.dingFragment.onLowMemory();
        }
        if (this.browserFragment != null) {
            ((Fragment) this.browserFragment).onLowMemory();
        }
    }
}
