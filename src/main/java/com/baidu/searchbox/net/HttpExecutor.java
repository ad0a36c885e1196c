/*
 * Runs one HTTP request for the app's server calls. The request line, headers and entity go out
 * through java.net.HttpURLConnection (which follows the system proxy); the status line, headers
 * and body come back as httpcore objects. The body is handed back as it arrives: callers unzip
 * gzip themselves. close() and release() drop the open connection.
 */
package com.baidu.searchbox.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * Sends one HttpUriRequest through HttpURLConnection and rebuilds the reply as an httpcore
 * HttpResponse whose entity holds the whole body in memory. Each execute first releases the
 * previous connection, so one executor holds at most one connection at a time. That connection
 * stays open after execute returns, until release, close or the next execute. The response is
 * always labelled HTTP/1.1, and error statuses still yield a response, with the error body as its
 * entity.
 */
public class HttpExecutor {
    /**
     * Used for both the connect and the read timeout, in milliseconds, so each can take up to 30
     * seconds.
     */
    private static final int TIMEOUT = 30000;

    protected final Context context;
    /**
     * Set by execute and cleared by release.
     */
    private HttpURLConnection connection;

    public HttpExecutor(Context context) {
        this.context = context;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        // Disconnects any connection left from an earlier call before the field is overwritten.
        release();
        URL url = request.getURI().toURL();
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        this.connection = conn;
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // Redirects are followed inside HttpURLConnection, so the status returned is that of the
        // final hop.
        conn.setInstanceFollowRedirects(true);
        conn.setUseCaches(false);
        conn.setRequestMethod(request.getMethod());
        // addRequestProperty keeps repeated header names as separate values instead of replacing
        // them.
        for (Header header : request.getAllHeaders()) {
            conn.addRequestProperty(header.getName(), header.getValue());
        }
        HttpEntity entity = null;
        if (request instanceof HttpEntityEnclosingRequest) {
            entity = ((HttpEntityEnclosingRequest) request).getEntity();
        }
        if (entity != null) {
            // A Content-Type header already set on the request wins over the entity's own type.
            if (entity.getContentType() != null && conn.getRequestProperty("Content-Type") == null) {
                conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            }
            if (entity.getContentEncoding() != null) {
                conn.setRequestProperty("Content-Encoding", entity.getContentEncoding().getValue());
            }
            // Output has to be enabled before getOutputStream, and the whole body is written and
            // the stream closed before the response is read.
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            try {
                entity.writeTo(out);
            } finally {
                out.close();
            }
        }

        int status = conn.getResponseCode();
        String reason = conn.getResponseMessage();
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, reason == null ? "" : reason);
        String contentType = null;
        String contentEncoding = null;
        for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
            String name = field.getKey();
            // HttpURLConnection reports the status line under a null key, and skipping it keeps it
            // out of the headers.
            if (name == null) {
                continue;
            }
            // Every value goes into the response headers; when a header repeats, its last value
            // becomes the entity's Content-Type or Content-Encoding.
            for (String value : field.getValue()) {
                response.addHeader(name, value);
                if ("Content-Type".equalsIgnoreCase(name)) {
                    contentType = value;
                } else if ("Content-Encoding".equalsIgnoreCase(name)) {
                    contentEncoding = value;
                }
            }
        }
        InputStream in;
        // For error statuses getInputStream throws, and the error stream carries the body instead;
        // that stream may be null, which readAll turns into an empty body.
        try {
            in = conn.getInputStream();
        } catch (IOException e) {
            in = conn.getErrorStream();
        }
        // The body is read completely here, so the returned entity does not need the connection to
        // stay open.
        ByteArrayEntity body = new ByteArrayEntity(readAll(in));
        body.setContentType(contentType);
        body.setContentEncoding(contentEncoding);
        response.setEntity(body);
        return response;
    }

    /**
     * Copies the stream into a byte array in 4096-byte chunks and then closes it; a null stream
     * gives an empty array.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) {
            return bytes.toByteArray();
        }
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }

    /** Drops the connection of the last request. */
    public void release() {
        // A second call finds the field null and does nothing.
        if (this.connection != null) {
            this.connection.disconnect();
            this.connection = null;
        }
    }

    /** Ends this executor; a later execute opens a fresh connection. */
    public void close() {
        release();
    }
}
