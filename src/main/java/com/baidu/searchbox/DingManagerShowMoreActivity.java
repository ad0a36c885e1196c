/*
 * Screen that hosts a web view under a title bar with a back button, a refresh button and a
 * progress spinner. onCreate wires the views and leaves the screen in the loading state. Every
 * onResume starts a new thread running loadRunnable. showLoading and showRefreshButton switch the
 * refresh button and spinner between loading and idle. buildPostEntity turns the current ding list
 * into a form body.
 */
package com.baidu.searchbox;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.baidu.searchbox.ui.BaiduWebView;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox.util.SearchParams;
import com.baidu.searchbox_gionee.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class DingManagerShowMoreActivity extends BaseActivity {
    BaiduWebView showMoreWebView = null;

    Button backButton = null;
    Button refreshButton = null;
    private ProgressBar progressBar = null;

    /**
     * Shared by the back and refresh buttons that onCreate sets up.
     */
    private View.OnClickListener clickListener = new DingShowMoreClickListener(this);

    static String aladdinHelpUrl = "http://m.portal.example/searchbox?action=aladdinhelp";

    /**
     * Common search parameters are appended on each call, so the result reflects them at call
     * time.
     */
    final String getHelpUrl() {
        return SearchParams.getInstance(this).appendCommonParams(aladdinHelpUrl);
    }
    Handler showMoreHandler = new DingShowMoreHandler(this);

    /**
     * Joins every ding id into one form field named localwidget, encoded as UTF-8, for use as a
     * request body.
     */
    final UrlEncodedFormEntity buildPostEntity() {
        List<DingInfo> dings = DingManager.getInstance(this).getDings();
        final int count = dings.size();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < count; i++) {
            DingInfo ding = dings.get(i);
            buf.append(ding.getDingId());
            // The separator goes only between ids: ids 7, 9 and 12 give "7|9|12", one id gives no
            // bar, and an empty list gives an empty field.
            if (i < count - 1) {
                buf.append('|');
            }
        }

        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>(
                1);
        parameters.add(new BasicNameValuePair("localwidget", new String(buf)));
        // Stays null if the charset is rejected; the trace is printed and null is returned, so
        // callers must handle a null entity.
        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(parameters, "utf-8");
            // Replaces the content type the constructor set with one that carries no charset
            // parameter.
            entity.setContentType("application/x-www-form-urlencoded");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return entity;
    }

    /**
     * Undoes showLoading: the label returns, the button can be clicked again, and the spinner is
     * removed from layout with GONE.
     */
    final void showRefreshButton() {
        Resources resources = this.getResources();
        refreshButton.setText(resources
                .getString(R.string.btn_ding_manager_title_bar_refresh));
        refreshButton.setClickable(true);

        progressBar.setVisibility(View.GONE);
    }

    final void showLoading() {
        refreshButton.setText("");
        refreshButton.setClickable(false);

        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Null when the connectivity service is missing or no network is active.
     */
    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return (connMgr == null) ? null : connMgr.getActiveNetworkInfo();
    }

    /**
     * False when there is no active network or the active one reports itself unavailable.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();

        return info != null && info.isAvailable();
    }

    /**
     * Run on a fresh thread from every onResume, so each return to this screen starts another
     * load.
     */
    Runnable loadRunnable = new DingDataFetchTask(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ding_manager_show_more);

        showMoreWebView = (BaiduWebView) findViewById(R.id.ding_manager_show_more);
        // the default style is SCROLLBARS_INSIDE_OVERLAY
        showMoreWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        showMoreWebView.setWebViewClient(new DingSearchWebViewClient());

        backButton = (Button) findViewById(R.id.btn_ding_manager_show_more_back);
        backButton.setOnClickListener(clickListener);

        refreshButton = (Button) findViewById(R.id.btn_ding_manager_show_more_refresh);
        refreshButton.setOnClickListener(clickListener);

        progressBar = (ProgressBar) findViewById(R.id.btn_ding_manager_show_more_progress);

        // The refresh button stays disabled until showRefreshButton is called.
        showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check and reset turn a second pass into a no-op instead of destroying the view
        // twice.
        if (showMoreWebView != null) {
            showMoreWebView.destroy();
            showMoreWebView = null;
        }
    }

    @Override
    public void onResume() {
        // Started before super.onResume, under a thread name that identifies it in thread dumps.
        new Thread(loadRunnable, "LoadShowMoreDataThread").start();
        super.onResume();
    }
}
