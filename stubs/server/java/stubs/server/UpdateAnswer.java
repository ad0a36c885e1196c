/*
 * Stand-in server (not the app's code): the update check (/searchbox?action=update&auto=..
 * &version=<code>). It keeps a table of released versions and answers with the newest one above
 * the version it is given, its message naming both versions and its description listing the
 * changes of every release in between; a client at or above the newest gets an empty <update/>.
 * A missing or unreadable version is a 400. /download/searchbox_<name>.apk is a package naming it.
 */
package stubs.server;

import java.io.IOException;
import java.util.Map;

public class UpdateAnswer implements Answer {

    /** Released versions, oldest first: code, name, change. */
    static final Object[][] RELEASES = {
        {1, "1.0", "First release."},
        {2, "1.1", "Subscription cards refresh on their own."},
        {3, "1.2", "Voice search offers the other phrases it heard."},
    };

    @Override
    public boolean serve(Request request) throws IOException {
        if (request.path.startsWith("/download/searchbox_") && request.path.endsWith(".apk")) {
            String name = request.path.substring("/download/searchbox_".length(), request.path.length() - 4);
            request.reply(200, "application/vnd.android.package-archive", ("searchbox " + name + "\n").getBytes("UTF-8"));
            return true;
        }
        Map<String, String> params = request.params();
        if (!request.path.endsWith("/searchbox") || !"update".equals(params.get("action"))) {
            return false;
        }
        int version;
        try {
            version = Integer.parseInt(params.get("version"));
        } catch (NumberFormatException e) {
            request.reply(400, "text/plain", "missing version");
            return true;
        }
        Object[] newest = null;
        StringBuilder changes = new StringBuilder();
        for (Object[] release : RELEASES) {
            if ((Integer) release[0] > version) {
                newest = release;
                changes.append(release[1]).append(": ").append(release[2]).append('\n');
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        if (newest == null) {
            xml.append("<update/>\n");
        } else {
            String have = params.get("versionname") != null ? params.get("versionname") : String.valueOf(version);
            xml.append("<update>")
                .append("<version>").append(newest[0]).append("</version>")
                .append("<versionname>").append(newest[1]).append("</versionname>")
                .append("<message>").append(escape("Version " + newest[1] + " is out (you have " + have + ")."))
                .append("</message>")
                .append("<description>").append(escape(changes.toString().trim())).append("</description>")
                .append("<url>http://").append(request.host).append("/download/searchbox_").append(newest[1])
                .append(".apk</url>")
                .append("</update>\n");
        }
        request.reply(200, "text/xml; charset=utf-8", xml.toString());
        return true;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
