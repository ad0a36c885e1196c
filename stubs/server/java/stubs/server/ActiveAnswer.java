/*
 * Stand-in server (not the app's code): the activation ping (/searchbox?action=active). The form
 * must carry the encrypted fields fn and fnplus, else 400. Clients of version 0.8 (read from the
 * ua parameter, BDS_<w>_<h>_android_<version>_a1) get "ok"; others get the activation time in
 * seconds, which the client keeps.
 */
package stubs.server;

import java.io.IOException;
import java.util.Map;

public class ActiveAnswer implements Answer {

    @Override
    public boolean serve(Request request) throws IOException {
        Map<String, String> params = request.params();
        if (!request.path.endsWith("/searchbox") || !"active".equals(params.get("action"))) {
            return false;
        }
        String fn = params.get("fn");
        String fnplus = params.get("fnplus");
        if (!"POST".equals(request.method()) || fn == null || fn.isEmpty() || fnplus == null || fnplus.isEmpty()) {
            request.reply(400, "text/plain", "missing fn/fnplus");
            return true;
        }
        String ua = params.get("ua");
        String[] parts = ua == null ? new String[0] : ua.split("_");
        String version = parts.length >= 6 ? parts[4] : "";
        String reply = "0.8".equals(version) ? "ok" : String.valueOf(System.currentTimeMillis() / 1000L);
        request.reply(200, "text/plain", reply);
        return true;
    }
}
