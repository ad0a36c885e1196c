/*
 * Keeps the in-memory list of dings, at most ten, together with a comma-terminated id string in
 * the same order, and saves that string to DingCache after each change so the order survives
 * restarts. Construction loads entries from the cached sort list and per-id XML files, falling
 * back to numbered preference slots and then to a bundled default ding. Per-id A and B update
 * times and the default id live in a private preferences file, kept in step on add, update and
 * remove.
 */
package com.baidu.searchbox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.util.dingcache.DingCache;
import com.baidu.searchbox_gionee.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class DingManager {

    private static DingManager instance = null;
    /**
     * Cached answer for shouldRefresh. It starts at -1 (unset), so the first shouldRefresh of a
     * process reads the stored setting; setAutoRefresh sets it back to -1 to read it again.
     */
    private int autoRefreshState = -1; // -1未设定、0不更新、1更新
    private SharedPreferences updateTimePrefs = null;
    private SharedPreferences.Editor updateTimeEditor = null;
    /**
     * Shared with DingPrefsLoader, which fills it directly; the index order here must match the id
     * order in idBuffer.
     */
    List<DingInfo> dings = null;
    Context context = null;
    public static String defaultWebviewUrl = "";
    /**
     * Ids in list order, each followed by a comma, for example "a,b,c,"; removeAt and moveDing
     * find whole entries in it with indexOf.
     */
    StringBuffer idBuffer = new StringBuffer();
    /** Set once a fetched ding has replaced its entry in this process. */
    private boolean dataLoaded = false;

    private DingManager(Context context) {
        super();
        dings = new ArrayList<DingInfo>();
        this.context = context;
        loadDings();
    }

    public synchronized static DingManager getInstance(Context context) {
        if (instance == null) {
            instance = new DingManager(context.getApplicationContext());
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public static int getRefreshIntervalMillis(DingInfo ding) {
        int interval = 15 * 60 * 1000; // default fetch interval is 15 minutes
        // The period is read as seconds, so "60" becomes 60000 ms; a missing ding or an empty
        // period keeps the 900000 ms default.
        if (ding != null && !TextUtils.isEmpty(ding.getPeriod())) {
            interval = Integer.parseInt(ding.getPeriod()) * 1000;
        }
        return interval;
    }

    private void recordId(String id) {
        idBuffer.append(id);
        idBuffer.append(",");
        DingCache.saveSortList(context, new String(idBuffer));
    }

    private void loadDings() {
        updateTimePrefs =  context.getSharedPreferences("ding_data_update_time", Context.MODE_PRIVATE);
        updateTimeEditor = updateTimePrefs.edit();

        final DingPrefsLoader prefsLoader = new DingPrefsLoader(this);

        // Without a saved sort list, the order comes from the preference slots, or from the
        // default ding when there are none; recordId then saves the first sort list.
        if (!DingCache.hasSortList(context)) {
            if (prefsLoader.getCount() > 0) {
                prefsLoader.loadAllDings();
            } else {
                DingInfo di = loadDefaultDing();
                dings.add(di);
                if (!DingCache.hasSortList(context)) {
                    recordId(di.getDingId());
                }
            }
        } else {
            // With a sort list, each id is parsed from its cached XML file. If that fails, the
            // preference slot with that id is tried, and the bundled default replaces it when the
            // id is the recorded default id. Ids with no source are dropped and left out of
            // idBuffer.
            String sortListStr = DingCache.readSortList(context);
            String[] idlist = sortListStr.split(",");
            if (idlist.length > 0) {
                for (String id : idlist) {
                    File file = DingCache.getXmlFile(context, id);
                    DingInfo di = DingParser.getInstance().parseFile(file);
                    if (di == null) {
                        if (prefsLoader.getCount() > 0) {
                            di = prefsLoader.findDing(id);
                        }
                        if (isDefaultId(id)) {
                            di = loadDefaultDing();
                        }
                        if (di == null) {
                            continue;
                        }
                    }
                    // Update times always come from the private preferences file and override
                    // whatever the XML or the slot held.
                    long aupd = updateTimePrefs.getLong("aupd_" + id, 0);
                    long bupd = updateTimePrefs.getLong("bupd_" + id, 0);
                    di.setDingAUpdateTime(aupd);
                    di.setDingBUpdateTime(bupd);
                    dings.add(di);
                    idBuffer.append(id);
                    idBuffer.append(",");
                }
            }
            if (dings.isEmpty()) {
                // No id could be loaded, so the saved list is replaced by the default's id.
                DingInfo di = loadDefaultDing();
                dings.add(di);
                recordId(di.getDingId());
            }
        }
    }

    /**
     * Parses the bundled raw default_ding resource and points its A update URL at
     * defaultWebviewUrl when that is set. It also stores the ding's id as defaultid so that
     * isDefaultId can recognise it later.
     */
    private DingInfo loadDefaultDing() {
        InputStream in = context.getResources().openRawResource(R.raw.default_ding);
        DingInfo di = DingParser.getInstance().parseStream(in);
        if (!TextUtils.isEmpty(defaultWebviewUrl)) {
            di.setUpdateUrl(defaultWebviewUrl);
        }
        String defaultId = di.getDingId();
        if (!TextUtils.isEmpty(defaultId)) {
            updateTimeEditor.putString("defaultid", defaultId);
            updateTimeEditor.commit();
        }
        return di;
    }

    public synchronized DingInfo findDingById(String dingid) {
        DingInfo ding = null;
        int count = size();
        for (int i = 0; i < count; i++) {
            ding = dings.get(i);
            String id = ding.getDingId();
            if (id != null && id.equals(dingid)) {
                return ding;
            }
        }
        return null;
    }

    /**
     * Removes the entry and its "id," text from idBuffer, so "a,b,c," without b gives "a,c,". It
     * then drops the entry's stored times and its cached XML and HTML. That cleanup runs only when
     * the id is found in the buffer.
     */
    public synchronized void removeAt(int index) {
        DingInfo deleted = dings.remove(index);
        String id = deleted.getDingId();
        int start = bufferOffsetOf(id);
        if (start != -1) {
            int end = start + id.length() + ",".length();
            idBuffer.delete(start, end);
            DingCache.saveSortList(this.context, new String(idBuffer));
            updateTimeEditor.remove("aupd_" + id);
            updateTimeEditor.remove("bupd_" + id);
            updateTimeEditor.commit();
            DingCache.deleteXml(this.context, deleted.getDingId());
            DingCache.deleteHtml(deleted.getDingId());
        }
    }

    /**
     * Where the id's entry starts in idBuffer, or -1. Matched whole, between commas, so "b" is not
     * found inside "ab"; the leading comma keeps the index that of the id in idBuffer.
     */
    private int bufferOffsetOf(String id) {
        return ("," + idBuffer).indexOf("," + id + ",");
    }

    /**
     * Moves one entry and rebuilds its place in idBuffer from the list entry that follows it. For
     * [a,b,c] and moveDing(2,0): cutting c gives "a,b,", the list becomes [c,a,b], and the next
     * entry a sits at offset 0, so the buffer becomes "c,a,b,". Moving an entry to the end appends
     * it instead.
     */
    public synchronized void moveDing(int index, int to) {
        if (index == to) {
            return;
        }
        String id = dings.get(index).getDingId();
        int start = bufferOffsetOf(id);
        int end = start + id.length() + ",".length();
        DingInfo item = dings.remove(index);
        idBuffer.delete(start, end);
        dings.add(to, item);
        int after = to + 1;
        int insert = -1;
        if (after < dings.size()) {
            String afterId = dings.get(after).getDingId();
            insert = bufferOffsetOf(afterId);
        } else {
            insert = idBuffer.length();
        }
        idBuffer.insert(insert, id + ",");
        DingCache.saveSortList(context, new String(idBuffer));
    }

    /**
     * Ignores null entries, entries without an id, and calls made when ten entries are already
     * held. New entries go to the front of both the list and idBuffer, and their update times are
     * stored before the list changes.
     */
    public synchronized void addDing(DingInfo ding) {
        if (ding == null || isFull())
            return;

        String dingId = ding.getDingId();
        if (TextUtils.isEmpty(dingId)) return;

        DingCache.renameQueryToXml(context, ding.getDingId());
        updateTimeEditor.putLong("aupd_" + dingId, ding.getDingAUpdateTime());
        updateTimeEditor.putLong("bupd_" + dingId, ding.getDingBUpdateTime());
        updateTimeEditor.commit();
        dings.add(0, ding);
        idBuffer.insert(0, dingId + ",");
        DingCache.saveSortList(context, new String(idBuffer));
    }

    public void setAutoRefresh(boolean flag) {
        SharedPreferences.Editor editor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        editor.putInt("autorefreshding", flag ? 1 : 0);
        editor.commit();
        if (!flag) {
            LocationManager.getInstance(context).stopLocation();
        }
        autoRefreshState = -1; // 重新设定状态
    }

    public synchronized int indexOfId(String dingid) {
        int count = size();
        String id = null;
        int i = 0;
        for (i = 0; i < count; i++) {
            DingInfo ding = dings.get(i);
            id = ding.getDingId();
            if (id != null && id.equals(dingid)) {
                return i;
            }
        }
        // A miss also returns 0, the same as a match at the head, so callers cannot tell the two
        // apart.
        return 0;
    }

    public String getIdAt(int index) {
        int count = size();
        if (index >= 0 && index < count) {
            DingInfo ding = dings.get(index);
            return ding.getDingId();
        }
        return null;
    }

    public List<DingInfo> getDings() {
        return dings;
    }

    /**
     * Replaces the entry with the same id in place and keeps its position; unknown ids are ignored
     * and nothing is stored for them.
     */
    public synchronized void updateDing(DingInfo ding) {
        if (ding == null)
            return;
        String id = ding.getDingId();
        int i = 0;
        int index = -1;
        int size = dings.size();
        for (i = 0; i < size; i++) {
            if (TextUtils.equals(dings.get(i).getDingId(), id)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            updateTimeEditor.putLong("aupd_" + id, ding.getDingAUpdateTime());
            updateTimeEditor.putLong("bupd_" + id, ding.getDingBUpdateTime());
            updateTimeEditor.commit();
            dings.set(index, ding);
            this.dataLoaded = true;
            if (!DingCache.hasSortList(context)) {
                recordId(id);
            }
        }
    }

    public boolean isFull() {
        int MAX_COUNT = 10;
        boolean full;
        if (size() >= MAX_COUNT) {
            full = true;
        } else {
            full = false;
        }
        return full;
    }

    public boolean isDefaultId(String dingid) {
        return TextUtils.equals(dingid, updateTimePrefs.getString("defaultid", ""));
    }

    public synchronized int size() {
        return dings.size();
    }

    public boolean isAutoRefreshEnabled() {
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean isAutoRefresh;
        switch (prefs.getInt("autorefreshding", -1)) {
        case 1:
            isAutoRefresh = true;
            break;
        default:
            isAutoRefresh = false;
            break;
        }
        return isAutoRefresh;
    }

    public boolean shouldRefresh() {
        boolean autoRefresh;
        if (autoRefreshState == -1) {
            autoRefresh = isAutoRefreshEnabled();
            autoRefreshState = autoRefresh == true ? 1 : 0;
        } else {
            if (autoRefreshState == 1) {
                autoRefresh = true;
            } else {
                autoRefresh = false;
            }
        }
        return autoRefresh;
    }

    public boolean isDataLoaded() {
        return this.dataLoaded;
    }
}
