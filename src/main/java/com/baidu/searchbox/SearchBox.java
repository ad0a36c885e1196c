/*
 * Application object that sets up process-wide state at start-up and hands out shared
 * HistoryControl and SearchCategoryControl instances. Both are created lazily on first request and
 * closed on terminate. Start-up records the package name and prepares the cookie manager,
 * initialisers, server config and a bundled font, and it requests a location only when no user
 * consent is pending and a refresh is due.
 */
package com.baidu.searchbox;

import android.app.Application;
import android.graphics.Typeface;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.searchbox.database.HistoryControl;
import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.util.AppInitializer;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox.util.DingManager;

public class SearchBox extends Application {
    /**
     * Starts true in the static initializer and is returned by isEnabled.
     */
    static boolean enabled;
    private static String packageName;
    final static String tag;
    private HistoryControl historyControl;
    private SearchCategoryControl categoryControl;
    Typeface typeface;
    private int displayMode;
    
    static {
        tag = SearchBox.class.getSimpleName();
        enabled = true;
    }
    
    public static String getAppPackageName() {
        return SearchBox.packageName;
    }
    
    public static boolean isEnabled() {
        return SearchBox.enabled;
    }
    
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }
    
    public Typeface getTypeface() {
        return this.typeface;
    }
    
    public HistoryControl getHistoryControl() {
        // Created on first call, so onTerminate may find this field still null.
        if(this.historyControl == null) {
            this.historyControl = HistoryControl.getInstance(this);
        }
        
        return this.historyControl;
    }
    
    public SearchCategoryControl getCategoryControl() {
        if(this.categoryControl == null) {
            this.categoryControl = SearchCategoryControl.getInstance(this);
        }
        
        return this.categoryControl;
    }
    
    @Override
    public void onCreate() {
        // Set before super.onCreate so getAppPackageName already answers during the rest of
        // start-up.
        SearchBox.packageName = this.getPackageName();
        super.onCreate();
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeExpiredCookie();
        AppInitializer.init(this);
        new ServerConfigLoader().start();
        BaseActivity.setWasStopped(true);
        this.typeface = Typeface.createFromAsset(this.getAssets(), "fonts/DroidSans.ttf");
        // The location request is skipped while user consent is still needed.
        if(!CursorUtils.needsUserConsent(this.getApplicationContext()) && DingManager.getInstance(this.getApplicationContext()).shouldRefresh()) {
            LocationManager.getInstance(this).requestLocation();
        }
    }
    
    @Override
    public void onTerminate() {
        // Either control may never have been requested and so be null here.
        CursorUtils.closeQuietly(this.historyControl);
        CursorUtils.closeQuietly(this.categoryControl);
        super.onTerminate();
    }
}
