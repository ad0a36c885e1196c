/*
 * Holds the local search sources (PrivacyItem) of the app, by name. The list is built once and
 * built again after setDirty/setChanged (searchables or their settings changed).
 */
package com.baidu.searchbox.settings.privacy;

import android.content.Context;

import com.baidu.searchbox_gionee.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class PrivacyModeManager {
    private static PrivacyModeManager instance;

    private final Context context;
    private Map<String, PrivacyItem> items;

    private PrivacyModeManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PrivacyModeManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrivacyModeManager(context);
        }
        return instance;
    }

    public synchronized Map getItemMap() {
        if (this.items == null) {
            Map<String, PrivacyItem> map = new LinkedHashMap<String, PrivacyItem>();
            map.put(PrivacyItem.APPLICATIONS, new PrivacyItem(this.context, PrivacyItem.APPLICATIONS, R.string.local_source_applications));
            map.put(PrivacyItem.CONTACTS, new PrivacyItem(this.context, PrivacyItem.CONTACTS, R.string.local_source_contacts));
            this.items = map;
        }
        return this.items;
    }

    /** A new list each call, so callers may remove from it. */
    public Collection getItems() {
        return new ArrayList<PrivacyItem>(getItemMap().values());
    }

    public synchronized void setDirty(boolean dirty) {
        if (dirty) {
            this.items = null;
        }
    }

    public void setChanged(boolean changed) {
        setDirty(changed);
    }
}
