/*
 * Stand-in for the browser kernel's geolocation prompt (the maker's closed library): a bar over
 * the page asking whether a site may know the location, with a remember box and share / decline
 * buttons that answer the page's callback. It is the root of its layout; init builds its rows.
 */
package com.baidu.browser.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.browser.webkit.BdGeolocationPermissionsCallback;

public class BdGeolocationPermissionsPrompt extends LinearLayout {
    private TextView message;
    private CheckBox remember;
    private String origin;
    private BdGeolocationPermissionsCallback callback;

    public BdGeolocationPermissionsPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setOrientation(VERTICAL);
        this.message = new TextView(getContext());
        this.remember = new CheckBox(getContext());
        this.remember.setText("Remember");
        LinearLayout buttons = new LinearLayout(getContext());
        Button share = new Button(getContext());
        share.setText("Share location");
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        Button decline = new Button(getContext());
        decline.setText("Decline");
        decline.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
        buttons.addView(share);
        buttons.addView(decline);
        addView(this.message);
        addView(this.remember);
        addView(buttons);
        setVisibility(GONE);
    }

    public void show(String origin, BdGeolocationPermissionsCallback callback) {
        this.origin = origin;
        this.callback = callback;
        this.message.setText(origin + " wants to know your location.");
        this.remember.setChecked(true);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void answer(boolean allow) {
        hide();
        if (this.callback != null) {
            this.callback.invoke(this.origin, allow, this.remember.isChecked());
        }
    }
}
