/*
 * Error screen in a ScrollView. After inflation it looks up a description text, an icon and a
 * retry button by id. The inflated layout must contain those ids; a missing one leaves its field
 * null.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.searchbox_gionee.R;

public class ErrorView extends ScrollView {
    private TextView descriptionView;
    private ImageView iconView;
    private Button retryButton;

    public ErrorView(Context context) {
        super(context);
        initViews();
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        descriptionView = (TextView) this
                .findViewById(R.id.webview_error_description_textview);
        iconView = (ImageView) this.findViewById(R.id.webview_error_imageview);
        retryButton = (Button) this.findViewById(R.id.webview_error_button);
    }

}
