/*
 * Search box a launcher embeds: four controls (go-search, text input, voice, hot-top) whose clicks
 * go out as the GLOBAL_SEARCH broadcast with the control's id (LauncherSearchBoxClickListener).
 * While attached it listens for package changes (PackageChangeReceiver) and shows itself only
 * while some receiver answers that broadcast.
 */
package com.baidu.searchbox.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.searchbox_gionee.R;

import java.util.List;

/**
 * The view's visibility follows the global search receiver. The constructor sets it once from the
 * current receiver, and while the view is attached a package receiver is registered and given this
 * view. onDetachedFromWindow unregisters that receiver. Each of the four controls shares one click
 * listener.
 */
public class LauncherSearchBoxView extends LinearLayout {
    /**
     * Stored so registration and unregistration go through the same context.
     */
    Context context;
    private PackageChangeReceiver packageReceiver;

    public LauncherSearchBoxView(Context context) {
        this(context, null);
    }

    public LauncherSearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.launcher_search_box, this, true);
        View.OnClickListener listener = new LauncherSearchBoxClickListener(this);
        findViewById(R.id.launcher_search_box_gosearch).setOnClickListener(listener);
        findViewById(R.id.launcher_search_box_textinput).setOnClickListener(listener);
        findViewById(R.id.launcher_search_box_voice_btn).setOnClickListener(listener);
        findViewById(R.id.launcher_search_box_app).setOnClickListener(listener);
        // Visibility is settled before the view is attached, so the box is hidden from the start
        // when no receiver exists.
        refreshSearchBox(context);
    }

    /** The receiver of the global search broadcast, or null when none is installed. */
    ComponentName getSearchComponent(Context context) {
        // The query uses no flags. A null or empty result both mean that no receiver exists.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(
                new Intent("com.baidu.searchbox.action.GLOBAL_SEARCH"), 0);
        if (receivers == null || receivers.isEmpty()) {
            return null;
        }
        // When several receivers match, only the first one listed is used.
        ResolveInfo info = receivers.get(0);
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    void refreshSearchBox(Context context) {
        setVisibility(getSearchComponent(context) != null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check stops a second registration when the view is attached again without a
        // detach in between.
        if (this.packageReceiver == null) {
            this.packageReceiver = new PackageChangeReceiver(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // Package broadcasts carry a package: data URI, and without this scheme the filter
            // would not match them.
            filter.addDataScheme("package");
            this.context.registerReceiver(this.packageReceiver, filter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.packageReceiver != null) {
            this.context.unregisterReceiver(this.packageReceiver);
            // The field is cleared so a later attach registers a new receiver.
            this.packageReceiver = null;
        }
        super.onDetachedFromWindow();
    }
}
