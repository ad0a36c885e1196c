/*
 * Singleton that stores prompt entries in DingCache as JSON and keeps two notification flags in
 * SharedPreferences. savePrompts serializes the list, drops the cached arrays and sets both flags
 * to true. getPrompts parses the stored JSON on first use and caches the result. The flags read
 * false before any save and stay true until disableNotifyHome or disableNotifyManager is called.
 */
package com.baidu.searchbox.prompt;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.searchbox.util.dingcache.DingCache;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PromptManager {
    /**
     * Created on the first getInstance call, so later calls ignore their context argument.
     */
    private static PromptManager instance = null;
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;
    private Context context = null;
    private String []names = null;
    private String []prompts = null;

    private PromptManager(Context ctx) {
        // Keeps the application context so the singleton does not hold on to the caller's Context.
        context = ctx.getApplicationContext();
        initPreferences();
    }

    public static PromptManager getInstance(Context ctx){
        if (null == instance) {
            instance = new PromptManager(ctx);
        }
        return instance;
    }

    private void saveData(JSONObject data){
        String rawString = data.toString();
        // Stores the bytes of the JSON text, encoded in the platform default charset.
        DingCache.savePrompt(rawString.getBytes(), context);
    }

    private JSONObject buildJson(List prompts) {
        // Each element must be a PromptItem, or the cast throws ClassCastException. The keys are
        // list indexes as strings, so two items yield keys 0 and 1, each mapping to an object with
        // name and prompt.
        int size = prompts.size();
        JSONObject data = new JSONObject();
        try {
            for (int i = 0;i < size; ++i) {
                PromptItem item = (PromptItem) prompts.get(i);
                JSONObject entry = new JSONObject();
                entry.put("name", item.getName());
                entry.put("prompt", item.getPrompt());
                data.put(String.valueOf(i), entry);
            }

        } catch (JSONException e) {
            // A failed put stops the loop, so the returned object holds only the entries added
            // before it.
            e.printStackTrace();
        }

        return data;
    }

    private void initPreferences() {
        prefs = context.getSharedPreferences("new_ding_prompt", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    private void enableNotifications() {
        editor.putBoolean("notify_home", true);
        editor.putBoolean("notify_manager", true);
        editor.commit();
    }

    private String readStoredData() {
        return DingCache.readPrompt(context);
    }

    private void parsePrompts() {
        String promptString = readStoredData();
        // No file or no entries leaves prompts null, which callers read as "no prompt".
        if (promptString == null) {
            return;
        }

        try {
           JSONObject obj = new JSONObject(promptString);
           Iterator keys = obj.keys();
           int size = obj.length();
           if (size == 0) {
               return;
           }
           // Both arrays are sized to the entry count, so each key fills exactly one slot at index
           // i.
           names = new String[size];
           prompts = new String[size];

           int i = 0;
           while (keys.hasNext()) {
               String key = (String) keys.next();
               // Each value is read as a string and parsed again; this works because buildJson
               // stored nested objects whose string form is JSON.
               JSONObject item = new JSONObject(obj.getString(key));
               
               names[i] = item.getString("name");
               prompts[i] = item.getString("prompt");
               ++i;
           }
        } catch (JSONException e) {
            e.printStackTrace();
            // an entry without name or prompt leaves no half-filled arrays: read as "no prompt"
            names = null;
            prompts = null;
        }
    }

    public void savePrompts(List prompts) {
        saveData(buildJson(prompts));
        // the next getPrompts reads the new file
        this.names = null;
        this.prompts = null;
        enableNotifications();
    }

    public boolean isNotifyHome() {
        return prefs.getBoolean("notify_home", false);
    }

    public boolean isNotifyManager() {
        return prefs.getBoolean("notify_manager", false);
    }

    public void disableNotifyHome() {
        editor.putBoolean("notify_home", false);
        editor.commit();
    }

    public void disableNotifyManager() {
        editor.putBoolean("notify_manager", false);
        editor.commit();
    }

    public String[] getPrompts() {
        // A null result is not cached, so while no prompts are stored, every call reads DingCache
        // again.
        if (null == prompts) {
            parsePrompts();
        }
        return prompts;
    }
}
