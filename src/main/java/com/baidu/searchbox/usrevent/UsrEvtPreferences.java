/*
 * The user-event report settings the server hands down (usrevt_info): which parts are collected
 * (sub keys 01 version, 02 statistics, 03 events), when collecting expires, how many events are
 * kept in memory before a flush, and how often the report is uploaded; plus the last upload and
 * flush times and whether an upload is running.
 */
package com.baidu.searchbox.usrevent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class UsrEvtPreferences {
    /** The data file in the app's files folder that StatisticManager.flush writes. */
    public static final String DATA_FILE_NAME = "usrevt.dat";
    public static final List<String> SUB_KEYS = Collections.unmodifiableList(Arrays.asList("01", "02", "03"));

    private static final String PREFS_NAME = "usrevt";
    private static final String KEY_EXPIRE = "ue_expire_time";
    private static final String KEY_THRESHOLD = "ue_threshold";
    private static final String KEY_INTERVAL = "ue_upload_interval";
    private static final String KEY_LAST_UPLOAD = "ue_last_upload_time";
    private static final String KEY_FLUSH = "ue_flush_time";
    private static final long DAY = 86400000L;
    /** Defaults the server's usrevt_info falls back to as well: 7 days, 10 events, 2 days. */
    private static final long DEFAULT_TIMEOUT = 7 * DAY;
    private static final float DEFAULT_THRESHOLD = 10.0f;
    private static final long DEFAULT_INTERVAL = 2 * DAY;

    private static UsrEvtPreferences instance = null;

    private final SharedPreferences prefs;
    private volatile boolean uploading = false;

    private UsrEvtPreferences(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UsrEvtPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new UsrEvtPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public void setBoolean(String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).commit();
    }

    public boolean isVersionEnabled(Context context) {
        return this.prefs.getBoolean("ue_sub_01", true);
    }

    public boolean isStatisticEnabled(Context context) {
        return this.prefs.getBoolean("ue_sub_02", true);
    }

    public boolean isEventEnabled(Context context) {
        return this.prefs.getBoolean("ue_sub_03", true);
    }

    public void disableAll() {
        SharedPreferences.Editor editor = this.prefs.edit();
        for (String key : SUB_KEYS) {
            editor.putBoolean("ue_sub_" + key, false);
        }
        editor.commit();
    }

    /** Forgets the stored limits and times; the switches keep their values. */
    public void resetData() {
        this.prefs.edit().remove(KEY_EXPIRE).remove(KEY_THRESHOLD).remove(KEY_INTERVAL)
                .remove(KEY_LAST_UPLOAD).remove(KEY_FLUSH).commit();
    }

    /** Collecting ends at this time; until the server sets one it is the default timeout from the first check. */
    public long getExpireTime() {
        long time = this.prefs.getLong(KEY_EXPIRE, 0L);
        if (time == 0L) {
            time = System.currentTimeMillis() + DEFAULT_TIMEOUT;
            setExpireTime(time);
        }
        return time;
    }

    public void setExpireTime(long time) {
        this.prefs.edit().putLong(KEY_EXPIRE, time).commit();
    }

    public double getThreshold() {
        return this.prefs.getFloat(KEY_THRESHOLD, DEFAULT_THRESHOLD);
    }

    public void setThreshold(double threshold) {
        this.prefs.edit().putFloat(KEY_THRESHOLD, (float) threshold).commit();
    }

    public long getUploadInterval() {
        return this.prefs.getLong(KEY_INTERVAL, DEFAULT_INTERVAL);
    }

    public void setUploadInterval(long interval) {
        this.prefs.edit().putLong(KEY_INTERVAL, interval).commit();
    }

    public long getLastUploadTime(Context context) {
        return this.prefs.getLong(KEY_LAST_UPLOAD, 0L);
    }

    public void saveUploadTime() {
        this.prefs.edit().putLong(KEY_LAST_UPLOAD, System.currentTimeMillis()).commit();
    }

    public void saveFlushTime() {
        this.prefs.edit().putLong(KEY_FLUSH, System.currentTimeMillis()).commit();
    }

    public boolean isUploading() {
        return this.uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}
