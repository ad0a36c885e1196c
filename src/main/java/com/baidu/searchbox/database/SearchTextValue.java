/*
 * Holds a suggestion's text and a fallback, both normalized through CursorUtils when set;
 * getDisplayText returns the text, or the fallback when the text is null or empty.
 */
package com.baidu.searchbox.database;

import android.text.TextUtils;

import com.baidu.searchbox.util.CursorUtils;

public class SearchTextValue extends Suggestion {
    private String fallbackText;
    private String text;

    public SearchTextValue() {
        this.text = "";
        this.fallbackText = "";
    }

    public String getDisplayText() {
        return !TextUtils.isEmpty(this.text) ? this.text : this.fallbackText;
    }

    public void setText(String text) {
        this.text = CursorUtils.normalize(text);
    }

    public void setFallbackText(String fallbackText) {
        this.fallbackText = CursorUtils.normalize(fallbackText);
    }
}
