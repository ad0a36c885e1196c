/*
 * Reads dings stored in the default SharedPreferences as numbered slots. A "count" key gives the
 * number of slots, and each field of slot j sits under a key ending in _j. The count is read once
 * in the constructor, so this instance never sees later preference writes. findDing rebuilds a
 * single entry by id, while loadAllDings rebuilds every slot straight into the owning
 * DingManager's list and id buffer and saves the resulting order to DingCache.
 */
package com.baidu.searchbox.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.searchbox.util.dingcache.DingCache;

class DingPrefsLoader {
    final DingManager manager;
    SharedPreferences prefs;
    /**
     * Number of stored slots, 0 when the key is absent; both loaders do nothing when it is 0.
     */
    private int count;

    public DingPrefsLoader(DingManager manager) {
        this.manager = manager;
        prefs = null;
        count = 0;
        loadPrefs();
    }

    private void loadPrefs() {
        prefs = PreferenceManager
                .getDefaultSharedPreferences(manager.context);
        count = prefs.getInt("count", 0);
    }

    public int getCount() {
        return count;
    }

    /**
     * Scans slots 0..count-1, comparing id_j with searchId, and returns null when count is 0 or no
     * slot matches. The scan does not stop at a hit, so if two slots share an id the later slot
     * wins.
     */
    public DingInfo findDing(String searchId) {
        DingInfo ding = null;
        if (count > 0) {
            String title = "", content = "", description = "", time = "";
            for (int j = 0; j < count; j++) {
                String dingId = prefs.getString("id_" + j, "");
                // TextUtils.equals treats two nulls as equal, but a missing stored id reads as the
                // empty string, so a null searchId never matches.
                if (TextUtils.equals(searchId, dingId)) {
                    ding = new DingInfo();
                    String updateUrl = prefs.getString("aurl_" + j, "");
                    ding.setDingId(dingId);
                    ding.setUpdateUrl(updateUrl);
                    title = prefs.getString("l1_" + j, "");
                    content = prefs.getString("l2_" + j, "");
                    description = prefs.getString("l3_" + j, "");
                    time = prefs.getString("l4_" + j, "");
                    String updateTime = prefs.getString("upd_" + j, "");
                    String period = prefs.getString("per_" + j, "");
                    String bgUrl = prefs.getString("bgurl_" + j, "");
                    String webviewUrl = prefs.getString("burl_" + j, "");
                    String keyword = prefs.getString("keyword_" + j, "");
                    long aupd = prefs.getLong("aupd_" + j, 0);
                    long bupd = prefs.getLong("bupd_" + j, 0);

                    // Slot labels map by position: l1 is the title, l2 the content, l3 the
                    // description and l4 the time.
                    ding.setTitle(title);
                    ding.setContent(content);
                    ding.setDescription(description);
                    ding.setTime(time);
                    ding.setUpdateTime(updateTime);
                    ding.setPeriod(period);
                    ding.setBackgroundImageUrl(bgUrl);
                    ding.setWebviewUrl(webviewUrl);

                    ding.setDingAUpdateTime(aupd);
                    ding.setDingBUpdateTime(bupd);
                    ding.setKeyWord(keyword);
                }
            }
        }
        return ding;
    }

    /**
     * Inserts each slot at list index j, so this assumes manager.dings starts empty and keeps slot
     * order as list order.
     */
    public void loadAllDings() {
        if (count > 0) {
            String title = "", content = "", description = "", time = "";
            for (int j = 0; j < count; j++) {
                DingInfo ding = new DingInfo();
                String id = prefs.getString("id_" + j, "");
                String url = prefs.getString("aurl_" + j, "");
                ding.setDingId(id);
                ding.setUpdateUrl(url);
                title = prefs.getString("l1_" + j, "");
                content = prefs.getString("l2_" + j, "");
                description = prefs.getString("l3_" + j, "");
                time = prefs.getString("l4_" + j, "");
                String updateTime = prefs.getString("upd_" + j, "");
                String period = prefs.getString("per_" + j, "");
                String bgUrl = prefs.getString("bgurl_" + j, "");
                String webviewUrl = prefs.getString("burl_" + j, "");
                String keyword = prefs.getString("keyword_" + j, "");
                long aupd = prefs.getLong("aupd_" + j, 0);
                long bupd = prefs.getLong("bupd_" + j, 0);

                ding.setTitle(title);
                ding.setContent(content);
                ding.setDescription(description);
                ding.setTime(time);
                ding.setUpdateTime(updateTime);
                ding.setPeriod(period);
                ding.setBackgroundImageUrl(bgUrl);
                ding.setWebviewUrl(webviewUrl);
                ding.setDingAUpdateTime(aupd);
                ding.setDingBUpdateTime(bupd);
                ding.setKeyWord(keyword);
                // The id buffer ends up as "id0,id1,...," with a trailing comma, matching the list
                // order; it is saved once after the loop, not once per slot.
                manager.dings.add(j, ding);
                manager.idBuffer.append(id);
                manager.idBuffer.append(",");
            }
            DingCache.saveSortList(manager.context, new String(manager.idBuffer));
        }
    }
}
