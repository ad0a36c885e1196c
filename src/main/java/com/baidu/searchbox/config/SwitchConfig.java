/*
 * Server switches and new-ding prompts. load() asks searchServiceUrl (with the common parameters
 * and the versions it holds) for the server's command document:
 *   <appcommand><do><action>switch</action><data_set version="N"><data name="key">value</data>...
 *   </data_set></do><do><action>prompt</action><data_set version="M"><data name="ding"
 *   title="...">prompt text</data>...</data_set></do></appcommand>
 * usrevent.UsrEvtReporter parses it. A switch set replaces the stored switches; a prompt set goes
 * to PromptManager and the listener.
 * isEnabled and getValue read the stored switches.
 */
package com.baidu.searchbox.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.command.ReportDataSet;
import com.baidu.searchbox.command.ReportDo;
import com.baidu.searchbox.database.SearchItemFields;
import com.baidu.searchbox.net.HttpExecutor;
import com.baidu.searchbox.prompt.PromptListener;
import com.baidu.searchbox.prompt.PromptManager;
import com.baidu.searchbox.usrevent.UsrEvtReporter;
import com.baidu.searchbox.util.SearchParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParserException;

public class SwitchConfig {
    private static final String TAG = "SwitchConfig";
    private static final String PREFS_NAME = "switch_config";
    /** Keys of the versions kept beside the switches; switch names never start with "ver_". */
    private static final String SWITCH_VERSION = "ver_switch";
    /**
     * Both version keys start with "ver_", so saveSwitches keeps them when it clears the old
     * switches.
     */
    private static final String PROMPT_VERSION = "ver_prompt";

    /**
     * Public and static, so it can be changed before load() runs; load reads it afresh on each
     * call.
     */
    public static String searchServiceUrl = "http://m.searchbox.example/searchbox?action=srchsvc";

    private final Context context;
    private PromptListener listener;

    public SwitchConfig(Context context) {
        // Holds the application context rather than the caller's, so an activity passed in is not
        // kept by this object.
        this.context = context.getApplicationContext();
    }

    public void setListener(PromptListener listener) {
        this.listener = listener;
    }

    private static SharedPreferences getPrefs(Context context) {
        // Switches and both version keys share this one private preferences file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A stored switch is on for "1" or "true", off for anything else; unknown keys give the default. */
    public static boolean isEnabled(String key, boolean defValue, Context context) {
        String value = getPrefs(context).getString(key, null);
        if (value == null) {
            return defValue;
        }
        // Trimming makes " 1 " count as on, and "TRUE" is on too; "0", "yes" and "" are off.
        value = value.trim();
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    public static String getValue(String key, String defValue, Context context) {
        String value = getPrefs(context).getString(key, null);
        // An empty stored string also gives the default here, while in isEnabled it means off.
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    /** Fetches and applies the server's switches and prompts; runs on a background thread. */
    public void load() {
        SharedPreferences prefs = getPrefs(this.context);
        SearchParams params = SearchParams.getInstance(this.context);
        String url = params.appendCommonParams(searchServiceUrl);
        // The stored versions go with the request, "0" when none has been saved yet. For example,
        // after a switch set with version="5" is applied, the next request carries sv=5.
        url = params.appendQuery(url, "sv=" + prefs.getString(SWITCH_VERSION, "0"));
        url = params.appendQuery(url, "pv=" + prefs.getString(PROMPT_VERSION, "0"));
        HttpExecutor executor = new HttpExecutor(this.context);
        try {
            HttpGet get = new HttpGet(url);
            get.setHeader("Accept-Encoding", "gzip");
            HttpResponse response = executor.execute(get);
            // Any status but 200 leaves the stored switches and prompts untouched.
            if (response.getStatusLine().getStatusCode() != 200) {
                Log.d(TAG, "load failed " + response.getStatusLine());
                return;
            }
            HttpEntity entity = response.getEntity();
            UsrEvtReporter reporter = UsrEvtReporter.getInstance(this.context);
            InputStream in = reporter.openGzipStream(entity);
            // When openGzipStream gives null, the raw entity content is parsed instead.
            if (in == null) {
                in = entity.getContent();
            }
            List<ReportDo> commands = reporter.parseCommands(in);
            for (ReportDo command : commands) {
                if (command.getDataSet() == null) {
                    // A <do> without a data set is skipped, and actions other than switch or
                    // prompt are ignored.
                    continue;
                }
                if (TextUtils.equals(command.getAction(), "switch")) {
                    saveSwitches(prefs, command.getDataSet());
                } else if (TextUtils.equals(command.getAction(), "prompt")) {
                    savePrompts(prefs, command.getDataSet());
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "load failed", e);
        } catch (XmlPullParserException e) {
            Log.w(TAG, "bad reply", e);
        } finally {
            // The executor is closed after a success, after the early return on a bad status, and
            // after an exception alike.
            executor.close();
        }
    }

    private void saveSwitches(SharedPreferences prefs, ReportDataSet dataSet) {
        SharedPreferences.Editor editor = prefs.edit();
        // Every stored key not starting with "ver_" is removed first, so a switch absent from the
        // new set is dropped rather than kept. The removals and the new values land together in
        // the one commit below.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (!entry.getKey().startsWith("ver_")) {
                editor.remove(entry.getKey());
            }
        }
        for (Object item : dataSet.getItems()) {
            SearchItemFields fields = (SearchItemFields) item;
            // Items with no name are skipped. A later item with the same name overwrites an
            // earlier one in the editor.
            if (!TextUtils.isEmpty(fields.getLabel())) {
                editor.putString(fields.getLabel(), fields.getValue());
            }
        }
        // Without a version attribute the old switch version stays, so the next request sends it
        // again.
        if (dataSet.getVersion() != null) {
            editor.putString(SWITCH_VERSION, dataSet.getVersion());
        }
        editor.commit();
    }

    private void savePrompts(SharedPreferences prefs, ReportDataSet dataSet) {
        List prompts = dataSet.getItems();
        if (dataSet.getVersion() != null) {
            // The prompt version is saved even when the set is empty, so an empty set still moves
            // the version forward.
            prefs.edit().putString(PROMPT_VERSION, dataSet.getVersion()).commit();
        }
        if (prompts.isEmpty()) {
            return;
        }
        // PromptManager stores the prompts before the listener, if one is set, is told about them.
        PromptManager.getInstance(this.context).savePrompts(prompts);
        if (this.listener != null) {
            this.listener.onPromptsUpdated(prompts);
        }
    }
}
