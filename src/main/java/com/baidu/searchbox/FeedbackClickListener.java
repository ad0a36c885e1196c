/*
 * Handles clicks on the feedback screen by comparing the clicked view with its buttons: back
 * finishes the activity, refresh shows the loading state and reloads the web view, and other views
 * do nothing.
 */
package com.baidu.searchbox;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackClickListener(FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.backButton) {
            activity.finish();
        } else if (view == activity.refreshButton) {
            activity.showLoading();
            activity.feedbackWebView.reload();
        }
    }
}
