/*
 * Mutable holder for one search suggestion: two text lines, icon references and drawables, intent
 * action, data, query and extra, plus a shortcut id and a privacy source. It is filled either
 * field by field through setters or in one call through copyFrom, then read back by getters. Every
 * field starts null, false or 0, and only the setters or copyFrom change it.
 */
package com.baidu.searchbox.database;

import android.graphics.drawable.Drawable;

import com.baidu.searchbox.settings.privacy.PrivacyItem;
import com.baidu.searchbox.privacy.mode.SearchResult;

/**
 * Fields are protected, so subclasses can set values that have no setter here, such as isHistory.
 */
public class Suggestion {
    protected String userQuery;
    protected String sourceName;
    protected String versionCode;
    protected String format;
    protected String text1;
    protected String text2;
    protected String text2Url;
    protected String icon1;
    protected String icon2;
    protected Drawable icon1Drawable;
    protected Drawable icon2Drawable;
    protected String intentAction;
    protected String intentDataString;
    protected String intentQuery;
    protected String intentExtraData;
    protected String shortcutId;
    /**
     * Only set through setSource or copyFrom; stays null otherwise.
     */
    private PrivacyItem source = null;
    /**
     * No setter exists in this class, so this stays false unless a subclass assigns it.
     */
    protected boolean isHistory = false;
    protected boolean clickLongestChoose = false;
    /**
     * Defaults to 0 until setWebSuggestionType is called.
     */
    protected int webSuggestionType = 0;

    public void setIcon2Drawable(Drawable icon2Drawable) {
        this.icon2Drawable = icon2Drawable;
    }

    public void setSource(PrivacyItem source) {
        this.source = source;
    }

    /**
     * Overwrites the text, icon-string, intent, shortcut and source fields from the result;
     * sourceName, versionCode, both drawables, isHistory, clickLongestChoose and webSuggestionType
     * keep whatever they held before.
     */
    public void copyFrom(SearchResult sr) {
        this.userQuery = sr.getUserQuery();
        this.format = sr.getFormat();
        this.text1 = sr.getText1();
        this.text2 = sr.getText2();
        this.text2Url = sr.getText2Url();
        this.icon1 = sr.getIcon1();
        this.icon2 = sr.getIcon2();
        this.intentAction = sr.getIntentAction();
        this.intentDataString = sr.getIntentDataString();
        this.intentQuery = sr.getIntentQuery();
        this.intentExtraData = sr.getIntentExtraData();
        this.shortcutId = sr.getShortcutId();
        this.source = sr.getSource();
    }

    public void setClickLongestChoose(boolean clickLongestChoose) {
        this.clickLongestChoose = clickLongestChoose;
    }

    public String getIntentAction() {
        return this.intentAction;
    }

    public void setWebSuggestionType(int webSuggestionType) {
        this.webSuggestionType = webSuggestionType;
    }

    /**
     * Always returns null here; subclasses may override it.
     */
    public String getDescription() {
        return null;
    }

    public String getUserQuery() {
        return this.userQuery;
    }

    public String getIntentExtraData() {
        return this.intentExtraData;
    }

    public PrivacyItem getSource() {
        return this.source;
    }

    // true unless the source name contains "web"
    public boolean isWebSource() {
        // A null sourceName also yields true, for example sourceName null gives true and
        // "websearch" gives false.
        if (this.sourceName == null || !this.sourceName.contains("web")) {
            return true;
        }
        return false;
    }

    public void setUserQuery(String userQuery) {
        this.userQuery = userQuery;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getFormat() {
        return this.format;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText1() {
        return this.text1;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText2() {
        return this.text2;
    }

    public void setIcon1(String icon1) {
        this.icon1 = icon1;
    }

    public String getText2Url() {
        return this.text2Url;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public String getIcon1() {
        return this.icon1;
    }

    public void setIntentAction(String intentAction) {
        this.intentAction = intentAction;
    }

    public String getIcon2() {
        return this.icon2;
    }

    public void setIntentDataString(String intentDataString) {
        this.intentDataString = intentDataString;
    }

    public Drawable getIcon2Drawable() {
        return this.icon2Drawable;
    }

    public void setIntentQuery(String intentQuery) {
        this.intentQuery = intentQuery;
    }

    public String getIntentDataString() {
        return this.intentDataString;
    }

    public void setIntentExtraData(String intentExtraData) {
        this.intentExtraData = intentExtraData;
    }

    public String getIntentQuery() {
        return this.intentQuery;
    }

    public void setShortcutId(String shortcutId) {
        this.shortcutId = shortcutId;
    }

    public String getShortcutId() {
        return this.shortcutId;
    }

    public boolean isHistory() {
        return this.isHistory;
    }

    public int getWebSuggestionType() {
        return this.webSuggestionType;
    }

    public boolean isClickLongestChoose() {
        return this.clickLongestChoose;
    }

    /**
     * Lists every field, including drawables and source through their own toString, so it can be
     * long.
     */
    @Override
    public String toString() {
        return "Suggestion [mUserQuery=" + this.userQuery + ", mSourceName=" + this.sourceName + ", mVersionCode=" + this.versionCode + ", mFormat=" + this.format + ", mText1=" + this.text1 + ", mText2=" + this.text2 + ", mText2Url=" + this.text2Url + ", mIcon1=" + this.icon1 + ", mIcon2=" + this.icon2 + ", mIcon1Drawable=" + this.icon1Drawable + ", mIcon2Drawable=" + this.icon2Drawable + ", mIntentAction=" + this.intentAction + ", mIntentDataString=" + this.intentDataString + ", mIntentQuery=" + this.intentQuery + ", mIntentExtraData=" + this.intentExtraData + ", mShortcutId=" + this.shortcutId + ", mSource=" + this.source + ", mIsHistory=" + this.isHistory + ", mWebSuggestionType=" + this.webSuggestionType + ", mIsClickLongestChoose=" + this.clickLongestChoose + "]";
    }
}
