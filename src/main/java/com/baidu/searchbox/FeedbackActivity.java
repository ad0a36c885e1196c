/*
 * Screen that shows the feedback web page in the same layout as the ding list, with its own title.
 * onCreate enables JavaScript and DOM storage and installs the web view client. It then leaves the
 * screen in the loading state, and each onResume reloads the page with common parameters appended.
 * resetRefreshButton, showLoading, showErrorView, hideErrorView and resolveErrorType are reachable
 * from outside the class. Through them, other code switches the screen between loading, idle and
 * error states.
 */
package com.baidu.searchbox;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.browser.webpool.BdErrorView;
import com.baidu.searchbox.ui.BaiduWebView;
import com.baidu.searchbox.util.SearchParams;
import com.baidu.searchbox_gionee.R;

public class FeedbackActivity extends BaseActivity {
    BaiduWebView feedbackWebView = null;
    Button backButton = null;
    Button refreshButton = null;
    private ProgressBar progressBar = null;
    /**
     * Inflated lazily by showErrorView and kept after hideErrorView, so at most one error view
     * exists per activity.
     */
    private BdErrorView errorView = null;

    private View.OnClickListener clickListener = new FeedbackClickListener(this);

    static String feedbackUrl = "http://m.portal.example/searchbox?action=feedback";

    private String getFeedbackUrl() {
        return SearchParams.getInstance(this).appendCommonParams(feedbackUrl);
    }

    /**
     * Restores the idle state: the refresh label comes back, the button becomes clickable, and the
     * spinner is removed from layout.
     */
    final void resetRefreshButton() {
        Resources resources = this.getResources();
        refreshButton.setText(resources
                .getString(R.string.btn_ding_manager_title_bar_refresh));
        refreshButton.setClickable(true);

        progressBar.setVisibility(View.GONE);
    }

    /**
     * Reads the error code stored as a tag on the web view. A missing tag or a code of 0 yields 4,
     * and any other code yields 36. A tag that is not an Integer throws ClassCastException.
     */
    public int resolveErrorType(WebView view) {
        int err = 0;
        Object o = view.getTag(R.id.webcontent_error_code);
        if (o != null) {
            err = (Integer) o;
        }

        return err == 0 ? 4 : 36;
    }

    public void showErrorView(WebView view, int errorCode) {
        BdErrorView webviewError = errorView;
        if (webviewError == null) {
            LayoutInflater inflater = (LayoutInflater) view.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            webviewError = (BdErrorView) inflater.inflate(
                    R.layout.browser_webview_error, null);
            errorView = webviewError;
            // errorCode is applied only on first inflation; later calls reuse the view with the
            // code it was first given.
            webviewError.setErrorCode(errorCode);
        }

        // A view can have only one parent, so it is detached first; otherwise addView throws
        // IllegalStateException. It is then added to the web view's parent with the web view's
        // layout params, and that parent must be a ViewGroup.
        ViewGroup parent = (ViewGroup) webviewError.getParent();
        if (parent != null) {
            parent.removeView(webviewError);
        }

        ((ViewGroup) view.getParent()).addView(webviewError,
                view.getLayoutParams());
    }

    /**
     * Detaches the error view but keeps it for reuse; does nothing if it was never shown.
     */
    public void hideErrorView() {
        View error = errorView;
        if (error != null) {
            ViewGroup parent = (ViewGroup) error.getParent();
            if (parent != null) {
                parent.removeView(error);
            }
        }
    }

    public void showLoading() {
        refreshButton.setText("");
        refreshButton.setClickable(false);

        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Returns feedbackWebView; null once onDestroy has run.
     */
    public BaiduWebView getFeedbackWebView() {
        return feedbackWebView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ding_manager_show_more);

        feedbackWebView = (BaiduWebView) findViewById(R.id.ding_manager_show_more);
        // JavaScript and DOM storage are switched on here, while the ding screen keeps the
        // defaults.
        WebSettings settings = feedbackWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        feedbackWebView.setWebViewClient(new FeedbackWebViewClient(this));

        // the default style is SCROLLBARS_INSIDE_OVERLAY
        feedbackWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        TextView title = (TextView) findViewById(R.id.txt_ding_manager_show_more_title);
        title.setText(R.string.feedback_title);

        backButton = (Button) findViewById(R.id.btn_ding_manager_show_more_back);
        backButton.setOnClickListener(clickListener);

        refreshButton = (Button) findViewById(R.id.btn_ding_manager_show_more_refresh);
        refreshButton.setOnClickListener(clickListener);

        progressBar = (ProgressBar) findViewById(R.id.btn_ding_manager_show_more_progress);

        // Loading state holds until onResume has started the page and resetRefreshButton is
        // called.
        showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check and reset make a repeated onDestroy a no-op.
        if (feedbackWebView != null) {
            feedbackWebView.destroy();
            feedbackWebView = null;
        }
    }

    @Override
    public void onResume() {
        // Reloads on every resume; feedbackWebView is set because onCreate always runs before onResume.
        feedbackWebView.loadUrl(getFeedbackUrl());

        super.onResume();
    }
}
