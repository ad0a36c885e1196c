/*
 * Stand-in server (not the app's code): one request as the app's proxy call brings it.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {
    public final HttpExchange exchange;
    public final String host;
    public final String path;
    public final byte[] body;

    Request(HttpExchange exchange, byte[] body) {
        this.exchange = exchange;
        URI uri = exchange.getRequestURI();
        String h = uri.getHost();
        if (h == null) {
            h = exchange.getRequestHeaders().getFirst("Host");
            if (h != null && h.indexOf(':') > 0) {
                h = h.substring(0, h.indexOf(':'));
            }
        }
        this.host = h == null ? "" : h;
        this.path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        this.body = body;
    }

    public String method() {
        return this.exchange.getRequestMethod();
    }

    public String bodyText() {
        return new String(this.body, StandardCharsets.UTF_8);
    }

    /** The query parameters, and for a form POST its fields too. */
    public Map<String, String> params() {
        // A key repeated in the query or form keeps only its last value, and a form field replaces
        // a query parameter of the same name, because the body is parsed second.
        Map<String, String> map = new HashMap<String, String>();
        parse(this.exchange.getRequestURI().getRawQuery(), map);
        String type = this.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(bodyText(), map);
        }
        return map;
    }

    private static void parse(String query, Map<String, String> map) {
        if (query == null) {
            return;
        }
        for (String item : query.split("&")) {
            int eq = item.indexOf('=');
            String key = eq < 0 ? item : item.substring(0, eq);
            String value = eq < 0 ? "" : item.substring(eq + 1);
            try {
                // A malformed percent escape stores the raw, undecoded pair instead of failing the
                // request.
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                map.put(key, value);
            }
        }
    }

    public void reply(int status, String contentType, byte[] data) throws IOException {
        this.exchange.getResponseHeaders().set("Content-Type", contentType);
        this.exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = this.exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    public void reply(int status, String contentType, String text) throws IOException {
        reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }
}
