/*
 * Collects the app's usage statistics: counters per statistic id ("02" of the report) and user
 * events with their values ("03"). Everything is held in memory and written to the data file by
 * flush(); UsrEvtReporter uploads it and clear() drops it once the server took it. What is
 * recorded follows the switches in UsrEvtPreferences.
 */
package com.baidu.searchbox.usrevent;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.searchbox.util.CursorUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticManager {
    private static StatisticManager instance = null;

    private final Context context;
    /** Statistic id (six digits) to count. */
    private JSONObject statistics = new JSONObject();
    /** Events as JSON texts, oldest first. */
    private JSONArray events = new JSONArray();
    /** Events recorded since the last flush. */
    private int pending = 0;

    private StatisticManager(Context context) {
        this.context = context;
        readDataFile();
    }

    public static synchronized StatisticManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticManager(context.getApplicationContext());
        }
        return instance;
    }

    // ----- event builders: one event as JSON text {"id":..,"time":..,"ext":[..]}

    public String createEvent(String eventId) {
        return createEventWithValues(eventId, null);
    }

    public String createEvent(String eventId, List values) {
        return createEventWithValues(eventId, values);
    }

    public String createEventWithValue(String eventId, String value) {
        List<String> values = new ArrayList<String>(1);
        values.add(value);
        return createEventWithValues(eventId, values);
    }

    public String createEventWithValues(String eventId, List values) {
        JSONObject event = new JSONObject();
        try {
            event.put("id", eventId);
            event.put("time", System.currentTimeMillis());
            if (values != null) {
                JSONArray ext = new JSONArray();
                for (Object value : values) {
                    ext.put(value == null ? "" : value.toString());
                }
                event.put("ext", ext);
            }
        } catch (JSONException e) {
            return null;
        }
        return event.toString();
    }

    public String buildEvent(String eventId) {
        return createEventWithValues(eventId, null);
    }

    public String buildEvent(String eventId, String value) {
        return createEventWithValue(eventId, value);
    }

    public String buildEvent(String eventId, List values) {
        return createEventWithValues(eventId, values);
    }

    // ----- event recorders

    public synchronized void addEvent(String event) {
        if (TextUtils.isEmpty(event) || !UsrEvtPreferences.getInstance(this.context).isEventEnabled(this.context)) {
            return;
        }
        try {
            this.events.put(new JSONObject(event));
        } catch (JSONException e) {
            return;
        }
        this.pending++;
        if (this.pending >= UsrEvtPreferences.getInstance(this.context).getThreshold()) {
            flush();
        }
    }

    public void submitEvent(String event) {
        addEvent(event);
    }

    public void sendEvent(String event) {
        addEvent(event);
    }

    public void log(String event) {
        addEvent(event);
    }

    public void record(String event) {
        addEvent(event);
    }

    // ----- statistic counters

    /** The statistic id of a six-digit id text, or -1 for a text that is not one. */
    public int getStatId(String statId) {
        try {
            return Integer.parseInt(statId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public synchronized void record(int statId) {
        if (statId < 0 || !UsrEvtPreferences.getInstance(this.context).isStatisticEnabled(this.context)) {
            return;
        }
        String key = String.format(Locale.US, "%06d", statId);
        try {
            this.statistics.put(key, this.statistics.optInt(key, 0) + 1);
        } catch (JSONException e) {
            // a valid key and int never fail
        }
    }

    // ----- store

    /** Writes everything recorded so far to the data file; with nothing recorded the file is removed. */
    public synchronized void flush() {
        File file = getDataFile();
        this.pending = 0;
        if (this.statistics.length() == 0 && this.events.length() == 0) {
            file.delete();
            return;
        }
        JSONObject data = new JSONObject();
        FileOutputStream out = null;
        try {
            data.put("02", this.statistics);
            data.put("03", this.events);
            out = new FileOutputStream(file);
            out.write(data.toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(out);
        }
    }

    /** Drops everything recorded, in memory and in the data file. */
    public synchronized void clear() {
        this.statistics = new JSONObject();
        this.events = new JSONArray();
        this.pending = 0;
        getDataFile().delete();
    }

    /** The counters as a JSON object text, or null when there are none. */
    public synchronized String getStatisticJson() {
        return this.statistics.length() == 0 ? null : this.statistics.toString();
    }

    /** The events as a JSON array text, or null when there are none. */
    public synchronized String getEventJson() {
        return this.events.length() == 0 ? null : this.events.toString();
    }

    private File getDataFile() {
        return new File(this.context.getFilesDir(), UsrEvtPreferences.DATA_FILE_NAME);
    }

    private void readDataFile() {
        File file = getDataFile();
        if (file.length() <= 0) {
            return;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            JSONObject data = new JSONObject(new String(bytes, 0, off, "UTF-8"));
            JSONObject stats = data.optJSONObject("02");
            if (stats != null) {
                this.statistics = stats;
            }
            JSONArray list = data.optJSONArray("03");
            if (list != null) {
                this.events = list;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
