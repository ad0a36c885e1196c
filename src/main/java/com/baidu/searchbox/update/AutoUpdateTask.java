/*
 * Asks the update server for the newest version, sending the installed version code and name
 * (auto=1 for the check the home screen runs by itself, 0 for one the user asked for). The reply
 * is an <update> element with version, versionname, message, description and url children, empty
 * when the server has nothing newer. A version counts as an update only when it is above both
 * the installed version and the ignored one; the callback hears the result on this thread.
 */
package com.baidu.searchbox.update;

import android.content.Context;
import android.util.Xml;

import com.baidu.searchbox.net.HttpExecutor;
import com.baidu.searchbox.util.SearchParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AutoUpdateTask implements Runnable {

    /** Replaced by ServerConfigLoader when the override file names another host. */
    public static String updateUrl = "http://m.searchbox.example/searchbox?action=update&auto=";

    private final boolean auto;
    private final Context context;
    private int versionCode;
    private String versionName;
    private int ignoreVersion;
    private UpdateCallback callback;

    public AutoUpdateTask(boolean auto, Context context) {
        this.auto = auto;
        this.context = context;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setIgnoreVersion(int ignoreVersion) {
        this.ignoreVersion = ignoreVersion;
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        UpdateInfo info;
        try {
            info = fetch();
        } catch (Exception e) {
            e.printStackTrace();
            this.callback.onCheckFailed();
            return;
        }
        if (info != null && info.getVersionCode() > this.versionCode
                && info.getVersionCode() > this.ignoreVersion) {
            this.callback.onUpdateFound(info);
        } else {
            this.callback.onNoUpdate();
        }
    }

    private UpdateInfo fetch() throws Exception {
        SearchParams params = SearchParams.getInstance(this.context);
        String url = updateUrl + (this.auto ? "1" : "0");
        url = params.appendQuery(url, "version=" + this.versionCode);
        if (this.versionName != null) {
            url = params.appendQuery(url, "versionname=" + URLEncoder.encode(this.versionName, "utf-8"));
        }
        url = params.appendCommonParams(url);
        HttpResponse response = new HttpExecutor(this.context).execute(new HttpGet(url));
        if (response.getStatusLine().getStatusCode() != 200) {
            throw new java.io.IOException("update check answered " + response.getStatusLine().getStatusCode());
        }
        InputStream in = response.getEntity().getContent();
        try {
            return parse(in);
        } finally {
            in.close();
        }
    }

    /** Returns null for an empty <update/>. */
    static UpdateInfo parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "utf-8");
        Map<String, String> fields = new HashMap<String, String>();
        String name = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                name = parser.getName();
            } else if (event == XmlPullParser.TEXT && name != null) {
                fields.put(name, parser.getText().trim());
            } else if (event == XmlPullParser.END_TAG) {
                name = null;
            }
        }
        String version = fields.get("version");
        if (version == null || version.length() == 0) {
            return null;
        }
        return new UpdateInfo(Integer.parseInt(version), fields.get("versionname"), fields.get("message"),
                fields.get("description"), fields.get("url"));
    }
}
