/*
 * Stand-in for the browser kernel's web settings (the maker's closed library): hands each setting
 * on to the android.webkit.WebSettings of the page view.
 */
package com.baidu.browser.webkit;

import android.webkit.WebSettings;

public class BdWebSettings {
    public enum PluginState {
        ON, ON_DEMAND, OFF
    }

    private final WebSettings settings;

    public BdWebSettings(WebSettings settings) {
        this.settings = settings;
    }

    public void setLightTouchEnabled(boolean flag) {
        this.settings.setLightTouchEnabled(flag);
    }

    public void setNeedInitialFocus(boolean flag) {
        this.settings.setNeedInitialFocus(flag);
    }

    public void setBuiltInZoomControls(boolean flag) {
        this.settings.setBuiltInZoomControls(flag);
    }

    public void setJavaScriptEnabled(boolean flag) {
        this.settings.setJavaScriptEnabled(flag);
    }

    public void setSupportZoom(boolean flag) {
        this.settings.setSupportZoom(flag);
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        this.settings.setLoadsImagesAutomatically(flag);
    }

    public void setLoadWithOverviewMode(boolean flag) {
        this.settings.setLoadWithOverviewMode(flag);
    }

    public void setUseWideViewPort(boolean flag) {
        this.settings.setUseWideViewPort(flag);
    }

    public void setGeolocationEnabled(boolean flag) {
        this.settings.setGeolocationEnabled(flag);
    }

    public void setDatabaseEnabled(boolean flag) {
        this.settings.setDatabaseEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        this.settings.setDomStorageEnabled(flag);
    }

    public void setAppCacheEnabled(boolean flag) {
        this.settings.setAppCacheEnabled(flag);
    }

    public void setSupportMultipleWindows(boolean flag) {
        this.settings.setSupportMultipleWindows(flag);
    }

    public void setGeolocationDatabasePath(String path) {
        this.settings.setGeolocationDatabasePath(path);
    }

    public void setDatabasePath(String path) {
        this.settings.setDatabasePath(path);
    }

    public void setAppCachePath(String path) {
        this.settings.setAppCachePath(path);
    }

    public void setPluginState(PluginState state) {
        this.settings.setPluginState(WebSettings.PluginState.valueOf(state.name()));
    }
}
