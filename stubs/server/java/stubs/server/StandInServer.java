/*
 * Stand-in server (not the app's code): answers the app's server calls on 127.0.0.1. The app's
 * URLs stay as written; the JVM's http.proxyHost/http.proxyPort send every call here, and each
 * Answer group computes its reply from the request. Requests it got are kept for tests.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {
    /** Every answer group; the first that serves a request wins. */
    private static final Answer[] ANSWERS = {
        new SwitchAnswer(), new UsrEvtAnswer(), new ActiveAnswer(), new UpdateAnswer(),
        new SuggestAnswer(), new DingAnswer(), new BrowserAnswer(), new ReverseGeocodeAnswer(),
        new SpeedTestAnswer(),
    };

    private static StandInServer running;

    public final List<Request> requests = new CopyOnWriteArrayList<Request>();
    private final HttpServer server;

    private StandInServer() throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    /** Starts the server once and points the JVM's HTTP proxy at it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.port()));
            System.setProperty("http.nonProxyHosts", "");
            // https calls reach the server too (and fail there): none leaves this machine
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(running.port()));
        }
        return running;
    }

    public int port() {
        return this.server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            Request request = new Request(exchange, bytes.toByteArray());
            this.requests.add(request);
            for (Answer answer : ANSWERS) {
                if (answer.serve(request)) {
                    return;
                }
            }
            request.reply(404, "text/plain", "no answer for " + request.host + request.path);
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }
}
