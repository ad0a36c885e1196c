/*
 * Uploads one user-event report: POSTs the payload as the form field "data". On a 200 reply it
 * stores the upload time, clears the statistic store and hands the reply (the server's command
 * document, maybe gzipped) to the reporter to apply; on any other reply or error the store is kept
 * for the next try. The uploading state always ends.
 */
package com.baidu.searchbox.usrevent;

import android.util.Log;

import com.baidu.searchbox.net.HttpExecutor;

import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

final class UsrEvtUploadThread extends Thread {
    private static final String TAG = "UsrEvtUploadThread";

    private final UsrEvtReporter reporter;
    private final String url;
    private final String payload;

    UsrEvtUploadThread(UsrEvtReporter reporter, String url, String payload) {
        super("UsrEvtUpload");
        this.reporter = reporter;
        this.url = url;
        this.payload = payload;
    }

    @Override
    public void run() {
        UsrEvtPreferences prefers = UsrEvtPreferences.getInstance(this.reporter.context);
        HttpExecutor executor = new HttpExecutor(this.reporter.context);
        try {
            HttpPost post = new HttpPost(this.url);
            post.setHeader("Accept-Encoding", "gzip");
            StringEntity entity = new StringEntity("data=" + URLEncoder.encode(this.payload, "UTF-8"), "UTF-8");
            entity.setContentType("application/x-www-form-urlencoded");
            post.setEntity(entity);
            HttpResponse response = executor.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                prefers.saveUploadTime();
                StatisticManager.getInstance(this.reporter.context).clear();
                HttpEntity reply = response.getEntity();
                InputStream in = this.reporter.openGzipStream(reply);
                if (in == null) {
                    in = reply.getContent();
                }
                this.reporter.parseConfig(in);
                this.reporter.processPending();
            } else {
                Log.d(TAG, "upload failed " + response.getStatusLine());
            }
        } catch (Exception e) {
            Log.w(TAG, "upload failed", e);
        } finally {
            executor.close();
            prefers.setUploading(false);
        }
    }
}
