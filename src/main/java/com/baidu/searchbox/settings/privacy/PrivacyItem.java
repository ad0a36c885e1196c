/*
 * One local search source the search screen can look in: the installed apps ("applications",
 * through the package manager) or the contacts ("com.android.contacts", through the contacts
 * provider). Each has a name, a title, icons and an enable flag kept in the "settings"
 * preferences under enable_source_<name> (on when unset). query and refreshShortcut give their
 * rows as a SearchResult.
 */
package com.baidu.searchbox.settings.privacy;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;

import com.baidu.searchbox.privacy.mode.SearchResult;

import java.util.List;

public class PrivacyItem {
    public static final String APPLICATIONS = "applications";
    public static final String CONTACTS = "com.android.contacts";

    private static final String[] COLUMNS = {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_SHORTCUT_ID};

    private final Context context;
    private final String name;
    private final int titleRes;

    PrivacyItem(Context context, String name, int titleRes) {
        this.context = context.getApplicationContext();
        this.name = name;
        this.titleRes = titleRes;
    }

    public String getName() {
        return this.name;
    }

    public String getKey() {
        return this.name;
    }

    public String getTitle() {
        return this.context.getString(this.titleRes);
    }

    public boolean isEnabled() {
        return this.context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("enable_source_" + this.name, true);
    }

    /** Apps open their details page, contacts their contact card. */
    public String getDefaultAction() {
        return APPLICATIONS.equals(this.name) ? "android.settings.APPLICATION_DETAILS_SETTINGS" : Intent.ACTION_VIEW;
    }

    public ComponentName getComponent() {
        return null;
    }

    /** The row's icon1 is an app's package name; contacts have no icon of their own. */
    public Drawable getIcon(String icon1) {
        if (icon1 == null || !APPLICATIONS.equals(this.name)) {
            return null;
        }
        try {
            return this.context.getPackageManager().getApplicationIcon(icon1);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Drawable getDefaultIcon() {
        if (APPLICATIONS.equals(this.name)) {
            return this.context.getPackageManager().getDefaultActivityIcon();
        }
        return this.context.getResources().getDrawable(android.R.drawable.ic_menu_call);
    }

    /** Rows whose title contains the query (ignoring case). */
    public SearchResult query(String query) {
        return new SearchResult(this, query, find(query, null));
    }

    /** The row a stored shortcut stands for now, or no row when it is gone. */
    public SearchResult refreshShortcut(String shortcutId, String extraData) {
        return new SearchResult(this, null, find(null, shortcutId));
    }

    private Cursor find(String query, String shortcutId) {
        MatrixCursor rows = new MatrixCursor(COLUMNS);
        String lower = query == null ? null : query.toLowerCase();
        if (APPLICATIONS.equals(this.name)) {
            PackageManager pm = this.context.getPackageManager();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
            for (ResolveInfo info : apps) {
                String pkg = info.activityInfo.packageName;
                String label = String.valueOf(info.loadLabel(pm));
                if ((lower != null && label.toLowerCase().contains(lower)) || pkg.equals(shortcutId)) {
                    rows.addRow(new Object[]{rows.getCount(), label, null, pkg, "package:" + pkg, pkg});
                }
            }
            return rows;
        }
        Uri uri = shortcutId != null ? ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                : Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(query));
        String selection = shortcutId != null ? ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?" : null;
        String[] args = shortcutId != null ? new String[]{shortcutId} : null;
        Cursor c = null;
        try {
            c = this.context.getContentResolver().query(uri, new String[]{
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER}, selection, args, null);
            while (c != null && c.moveToNext()) {
                String id = c.getString(0);
                rows.addRow(new Object[]{rows.getCount(), c.getString(1), c.getString(2), null,
                        ContactsContract.Contacts.CONTENT_URI + "/" + id, id});
            }
        } catch (RuntimeException e) {
            // No contacts provider on this device: no rows.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rows;
    }
}
