/*
 * Stand-in server (not the app's code): the daily network speed test. A POST to /zstest answers
 * the test command: two runs over three targets, this server's own /speedtest/ pages of 4, 16 and
 * 64 KiB at the port asked, each with the caller's User-Agent; /speedtest/ serves as many bytes as
 * its size parameter asks (1 KiB without one, 1 MiB at most); /zstest?getprofile
 * takes the upload, undoes its encoding (gzip without its first two bytes, over Base64) and keeps
 * the JSON in uploads.
 */
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class SpeedTestAnswer implements Answer {
    /** The JSON of each upload received, in order. */
    public static final List<String> uploads = new CopyOnWriteArrayList<String>();

    private static final int TARGETS = 3;

    @Override
    public boolean serve(Request request) throws IOException {
        Map<String, String> params = request.params();
        if (request.path.startsWith("/speedtest/")) {
            int size = 1024;
            try {
                size = Math.max(0, Math.min(1 << 20, Integer.parseInt(params.get("size"))));
            } catch (RuntimeException e) {
                // default size
            }
            byte[] data = new byte[size];
            for (int i = 0; i < size; i++) {
                data[i] = (byte) ('a' + i % 26);
            }
            request.reply(200, "application/octet-stream", data);
            return true;
        }
        if (!request.path.equals("/zstest")) {
            return false;
        }
        if (params.containsKey("getprofile")) {
            String json = decodeUpload(request.body);
            if (json == null) {
                request.reply(400, "application/json", "{\"error\":1}");
            } else {
                uploads.add(json);
                request.reply(200, "application/json", "{\"error\":0,\"stored\":" + uploads.size() + "}");
            }
            return true;
        }
        int port = request.exchange.getLocalAddress().getPort();
        String agent = request.exchange.getRequestHeaders().getFirst("User-Agent");
        String ua = agent == null ? "speedtest" : agent;
        StringBuilder json = new StringBuilder("{\"test_times\":2,\"url_list\":[");
        for (int i = 1; i <= TARGETS; i++) {
            if (i > 1) {
                json.append(',');
            }
            int size = 1024 << (2 * i);
            json.append("{\"url\":\"http://127.0.0.1:").append(port).append("/speedtest/").append(i)
                    .append("?size=").append(size).append("\",\"host\":\"target").append(i)
                    .append(".speedtest.example\",\"ua\":\"").append(ua.replace("\"", "'")).append("\"}");
        }
        json.append("]}");
        request.reply(200, "application/json", json.toString());
        return true;
    }

    private static String decodeUpload(byte[] body) {
        if (body.length == 0) {
            return null;
        }
        byte[] gzip = new byte[body.length + 2];
        gzip[0] = (byte) 0x1f;
        gzip[1] = (byte) 0x8b;
        System.arraycopy(body, 0, gzip, 2, body.length);
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                text.write(buf, 0, n);
            }
            return new String(Base64.getMimeDecoder().decode(text.toByteArray()), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
