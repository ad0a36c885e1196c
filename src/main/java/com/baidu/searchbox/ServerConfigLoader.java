/*
 * Overrides server settings from a KEY=VALUE file on external storage, on a new thread started by
 * start. A SEARCH_BOX_HOST line becomes the base for eight endpoints stored in static fields of
 * several classes. A GRAB_SERVER_COMMAND line of false turns off SearchBox.enabled. Those static
 * fields are written from the worker thread, so readers elsewhere can see the old or new values
 * depending on timing. Unknown keys are ignored.
 */
package com.baidu.searchbox;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.config.SwitchConfig;
import com.baidu.searchbox.database.DingSearchable;
import com.baidu.searchbox.update.AutoUpdateTask;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox.util.SearchParams;

import java.io.File;
import java.io.FileInputStream;

public class ServerConfigLoader implements Runnable{

    /**
     * These defaults stay in effect unless the config file names a host; only echoUrl is rewritten
     * here.
     */
    public static String echoUrl = "http://vse.portal.example/echo.fcgi";
    public static String zsTestUrl = "http://203.0.113.19/zstest";
    public static String zsProfileUrl = "http://203.0.113.19/zstest?getprofile=0"; 
    public static String hotTopUrl = "http://m.portal.example/pu=sz@1320_224,osname@android/app?tn=tophot";

    private void setSearchServiceUrl(String controlUrl) {
        // The value is joined as is, e.g. host H becomes H + "/searchbox?action=srchsvc"; no slash
        // is added, so a value ending in one yields a doubled slash.
        SwitchConfig.searchServiceUrl = controlUrl + "/searchbox?action=srchsvc";
    }
    // Reads KEY=VALUE lines from searchbox_config.ini on external storage to override server settings.
    private void loadConfigFile() {
        try {
            String configFilePath = Environment.getExternalStorageDirectory() + "/searchbox_config.ini";
            File configFile = new File(configFilePath);
            if(configFile.exists()) {
                byte confBuffer[] = null;
                FileInputStream confFis = new FileInputStream(configFilePath);
                // The buffer is sized from available() in one step; an empty file leaves
                // confBuffer null and nothing is parsed.
                if (confFis.available() > 0) {
                    confBuffer = new byte[confFis.available()];
                    confFis.read(confBuffer);
                }
                if(confFis != null) {
                    confFis.close();
                }
                if (confBuffer != null){
                    String configString = new String(confBuffer);
                    // Splitting on an optional carriage return before each newline lets LF and
                    // CRLF files parse the same.
                    String[] lines = configString.split("\r?\n");
                    for (String line : lines) {
                        // a blank or comment line without '=' sets nothing
                        if (line.indexOf("=") < 0) {
                            continue;
                        }
                        // The split is at the first '=', so A=b=c gives name A and value b=c;
                        // names are matched exactly without trimming, so spaces around a key keep
                        // it from matching.
                        String name = line.substring(0, line.indexOf("="));
                        String value = line.substring(line.indexOf("=") + 1);
                        // One host value rewrites all eight endpoints; a later duplicate line
                        // overwrites them again.
                        if (name.equals("SEARCH_BOX_HOST")) {
                            setSearchServiceUrl(value);
                            setUpdateUrl(value);
                            setQueryUrl(value);
                            setAddWidgetUrl(value);
                            setAladdinHelpUrl(value);    
                            setActiveUrl(value);
                            setEchoUrl(value);
                            setWeatherQueryUrl(value);
                        } else if (name.equals("GRAB_SERVER_COMMAND")) {
                            handleGrabServerCommand(value);
                        } 
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as unreadable storage, is printed and stops parsing; settings
            // already applied from earlier lines remain.
            e.printStackTrace();
        } 
    }
    private void setUpdateUrl(String controlUrl) {
        AutoUpdateTask.updateUrl = controlUrl + "/searchbox?action=update&auto=";
    }
    private void setQueryUrl(String controlUrl) {
        DingSearchable.QUERY_URL_PREFIX = controlUrl + "/searchbox?action=query&format=xml&word=";
    }
    private void setAddWidgetUrl(String controlUrl) {
        DingSearchable.ADD_URL_PREFIX = controlUrl + "/searchbox?action=add&widgetinfo=";
    }
    private void setActiveUrl(String controlUrl) {
        SearchParams.activeUrl = controlUrl + "/searchbox?action=active";
    }    
    private void setAladdinHelpUrl(String controlUrl) {
        DingManagerShowMoreActivity.aladdinHelpUrl = controlUrl + "/searchbox?action=aladdinhelp";
    }
    private void handleGrabServerCommand(String grapEnable) {
        // The value is lowercased first, so false in any case disables command grabbing; any other
        // value leaves the flag as it was.
        if(TextUtils.equals(grapEnable.toLowerCase(), Boolean.FALSE.toString())) {
            SearchBox.enabled = false;
            Log.d(SearchBox.tag, "QA config, not to grab server command!!!!");
        }
    }
    private void setEchoUrl(String controlUrl) {
        echoUrl = controlUrl + "/echo.fcgi";
    }
    private void setWeatherQueryUrl(String controlUrl) {
        // The fixed query suffix is appended to the host unchanged.
        DingManager.defaultWebviewUrl = controlUrl + "/searchbox?action=query&word=%E5%A4%A9%E6%B0%94&widgetinfo=%E6%9C%AC%E5%9C%B0%E5%A4%A9%E6%B0%94%280000_0001_265f273cf1a7e9e3d0921d6b7f8462c4%29&format=xml";
    }
    public void start() {
        // Each call starts a new thread that runs loadConfigFile once.
        new Thread(this).start();
    }

    @Override
    public void run() {
        loadConfigFile();        
    }
}
