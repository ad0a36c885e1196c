/*
 * Stand-in server (not the app's code): what the in-app browser fetches in the browser jobs.
 * download.example.com/<name>?lines=N is a file to download: N numbered lines naming the file
 * (default 50), typed by the name's extension and sent as an attachment. pages.example.com/<n>
 * is page n: its title and a link to page n+1.
 */
package stubs.server;

import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class BrowserAnswer implements Answer {
    @Override
    public boolean serve(Request request) throws IOException {
        if ("download.example.com".equals(request.host) && request.path.length() > 1) {
            String name = URLDecoder.decode(request.path.substring(request.path.lastIndexOf('/') + 1), "UTF-8");
            int lines = 50;
            String given = request.params().get("lines");
            if (given != null && given.matches("\\d{1,6}")) {
                lines = Integer.parseInt(given);
            }
            StringBuilder body = new StringBuilder();
            for (int i = 1; i <= lines; i++) {
                body.append(name).append(" line ").append(i).append('\n');
            }
            String type = URLConnection.guessContentTypeFromName(name);
            request.exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
            request.reply(200, type == null ? "application/octet-stream" : type,
                    body.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if ("pages.example.com".equals(request.host)) {
            String n = request.path.substring(1);
            if (!n.matches("\\d{1,6}")) {
                n = "1";
            }
            int next = Integer.parseInt(n) + 1;
            request.reply(200, "text/html; charset=utf-8", "<html><head><title>Page " + n + "</title></head><body>"
                    + "<h1>Page " + n + "</h1><a href=\"http://pages.example.com/" + next + "\">Page " + next
                    + "</a></body></html>");
            return true;
        }
        return false;
    }
}
