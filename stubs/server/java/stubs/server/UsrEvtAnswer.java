/*
 * Stand-in server (not the app's code): the user-event report upload (/searchbox?action=usrevt).
 * The form field "data" is Base64 of a gzip stream whose two magic bytes the client overwrote;
 * the server restores them, unzips the JSON report and keeps it (REPORTS, for tests). The reply is
 * the usrevt_info command in the <appcommand> XML form UsrEvtReporter parses, gzipped when the
 * client accepts gzip; a report that does not decode gets 400.
 */
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class UsrEvtAnswer implements Answer {
    /** The decoded JSON reports in the order they came. */
    public static final List<String> REPORTS = new CopyOnWriteArrayList<String>();
    /** The collecting settings handed back: master switch, sub switches 01/02/03, days, events, days. */
    public static String master = "1";
    public static String[] subs = {"1", "1", "1"};
    public static int timeoutDays = 7;
    public static int threshold = 10;
    public static int timeupDays = 2;

    @Override
    public boolean serve(Request request) throws IOException {
        if (!request.path.endsWith("/searchbox") || !"usrevt".equals(request.params().get("action"))) {
            return false;
        }
        String report = decode(request.params().get("data"));
        if (report == null) {
            request.reply(400, "text/plain", "bad report");
            return true;
        }
        REPORTS.add(report);
        String info = "{\"master\":\"" + master + "\",\"sub\":{\"01\":\"" + subs[0] + "\",\"02\":\"" + subs[1]
                + "\",\"03\":\"" + subs[2] + "\"},\"timeout\":" + timeoutDays + ",\"threshold\":" + threshold
                + ",\"timeup\":" + timeupDays + "}";
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<appcommand><do><action>usrevt_info</action>"
                + "<data_set version=\"1\"><data name=\"usrevt\">"
                + SwitchAnswer.escape(info) + "</data></data_set></do></appcommand>\n";
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        String accept = request.exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.toLowerCase().contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(body);
            gzip.close();
            body = zipped.toByteArray();
            request.exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        request.reply(200, "text/xml; charset=utf-8", body);
        return true;
    }

    private static String decode(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(data);
            if (bytes.length < 2) {
                return null;
            }
            bytes[0] = (byte) 0x1f;
            bytes[1] = (byte) 0x8b;
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            String json = out.toString("UTF-8");
            return json.startsWith("{") ? json : null;
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }
}
