/*
 * Sends a one-off activation request in the background and records the result in the owner's
 * preferences. The URL is built from SearchParams.activeUrl plus uuid, udata and the owner's
 * common parameters, and the owner's entity is posted as form data. Only a 200 reply can set the
 * "active" flag. Any other status is just logged, and protocol or I/O errors are swallowed,
 * leaving the flag as it was.
 */
package com.baidu.searchbox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.net.HttpExecutor;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

class ActivePingTask implements Runnable {
    final SearchParams owner;
    final Context context;
    ActivePingTask(SearchParams owner, Context ctx) {
        this.owner = owner;
        this.context = ctx;
    }

    @Override
    public void run() {
        HttpExecutor execs = new HttpExecutor(context);
        try {
            String url = SearchParams.activeUrl + "&uuid=" + CursorUtils.getUuid(context);
            url += "&udata=" + CursorUtils.getUdata(context, context.getPackageName());
            url = owner.appendCommonParams(url);
            final HttpPost post = new HttpPost(url);
            HttpEntity entity = owner.buildPostEntity();
            post.setEntity(entity);
            post.setHeader("Content-type", "application/x-www-form-urlencoded");
            HttpResponse response = execs.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity responseEntity = response.getEntity();
                // Two reply formats: for version "0.8" the body is plain text, and only a trimmed
                // "ok" counts as success.
                if (TextUtils.equals(owner.version, "0.8")) {
                    String str = EntityUtils.toString(responseEntity);
                    if (!TextUtils.isEmpty(str)) {
                        str = str.trim();
                    }
                    if (TextUtils.equals(str, "ok")) {
                        SharedPreferences.Editor editor = owner.prefs.edit();
                        editor.putBoolean("active", true);
                        editor.commit();
                    }
                } else {
                    InputStream in = responseEntity.getContent();
                    String str = CursorUtils.streamToString(in);
                    // For other versions, any body except "0" counts as success, and the body
                    // itself is stored under "time".
                    if (!TextUtils.equals(str, "0")) {
                        SharedPreferences.Editor editor = owner.prefs.edit();
                        editor.putBoolean("active", true);
                        editor.putString("time", str);
                        editor.commit();
                    }
                    if (in != null) {
                        in.close();
                    }
                }
            } else {
                Log.d(SearchParams.TAG, "active failed  " + response.getStatusLine());
            }
        } catch (ClientProtocolException e) {
            // ignored
        } catch (IOException e) {
            // ignored
        } finally {
            // Runs on every path, including errors, so the executor is always released.
            execs.close();
        }
        
    }
}
