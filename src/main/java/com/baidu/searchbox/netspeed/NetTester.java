/*
 * Runs one speed-test command: every target is fetched testTimes times over a plain socket, timing
 * the address look-up, the connect, the first byte and the whole transfer, and recording the size,
 * status, Host and User-Agent sent and the address connected to. Where the system names an HTTP
 * proxy for the URL, the socket goes to the proxy, which then fetches the URL (as HttpURLConnection
 * does). All results, with the network type, location, local address and DNS servers, go to the
 * listener as one JSON object.
 */
package com.baidu.searchbox.netspeed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.text.TextUtils;

import com.baidu.searchbox.location.LocationInfo;
import com.baidu.searchbox.location.LocationManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Measures how fast URLs load. runTest fetches each target of a TestCommand testTimes times
 * through testOnce, which writes HTTP/1.1 by hand over a Socket so it can time each phase. It then
 * gathers device details and hands the whole run to the listener as one JSON string. localIp is
 * state shared across fetches: each successful connect overwrites it, so the report carries the
 * local address of the last connection made. Nothing is reported when there are no targets or when
 * testTimes is zero or less.
 */
class NetTester {
    /**
     * Connect and read timeout for each socket, in milliseconds.
     */
    private static final int TIMEOUT = 15000;

    private final Context context;
    private NetInfoListener listener;
    private String localIp;

    NetTester(Context context) {
        this.context = context;
    }

    void setListener(NetInfoListener listener) {
        this.listener = listener;
    }

    void runTest(TestCommand cmd) {
        List<TestResult> results = new ArrayList<TestResult>();
        // This is a raw list: each element is cast to TargetInfo, so an element of any other type
        // throws ClassCastException out of runTest.
        ArrayList targets = cmd.getTargetInfos();
        if (targets != null) {
            for (Object target : targets) {
                // All repeats of one target run before the next target; with 2 targets and
                // testTimes 3, results holds six entries grouped by target.
                for (int i = 0; i < cmd.getTestTimes(); i++) {
                    results.add(testOnce((TargetInfo) target));
                }
            }
        }
        if (results.isEmpty()) {
            return;
        }
        TestInfo info = new TestInfo();
        info.time = System.currentTimeMillis();
        info.netType = getNetType();
        info.location = getLocation();
        info.ip = this.localIp;
        info.dns = getDnsServers();
        try {
            // The listener is told only when the JSON is built; a JSONException is printed and the
            // run is dropped.
            String json = toJson(info, results).toString();
            if (this.listener != null) {
                this.listener.onResult(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every timing starts from the same moment. dnsSpend, buildConSpend and firstPacketSpend are
     * consecutive phases, and spendTime covers the whole attempt, including one that fails.
     */
    private TestResult testOnce(TargetInfo target) {
        TestResult result = new TestResult();
        result.url = target.url;
        result.headUA = target.ua;
        Socket socket = null;
        long start = System.currentTimeMillis();
        try {
            URI uri = new URI(target.url);
            // target.host, when given, overrides only the Host header; the connection still goes
            // to the URL's host.
            result.headHost = TextUtils.isEmpty(target.host) ? uri.getHost() : target.host;
            String connectHost = uri.getHost();
            int connectPort = uri.getPort() == -1 ? 80 : uri.getPort();
            String requestTarget = TextUtils.isEmpty(uri.getRawPath()) ? "/" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                requestTarget += "?" + uri.getRawQuery();
            }
            // Only the first HTTP proxy is used. With one, the socket goes to the proxy and the
            // request line carries the full URL; DIRECT and SOCKS entries are skipped, which
            // leaves the direct connection.
            for (Proxy proxy : ProxySelector.getDefault().select(uri)) {
                if (proxy.type() == Proxy.Type.HTTP) {
                    InetSocketAddress address = (InetSocketAddress) proxy.address();
                    connectHost = address.getHostString();
                    connectPort = address.getPort();
                    requestTarget = target.url;
                    break;
                }
            }
            InetAddress address = InetAddress.getByName(connectHost);
            long resolved = System.currentTimeMillis();
            // Look-up time for the host actually connected to, which is the proxy when one is
            // used.
            result.dnsSpend = (short) (resolved - start);
            result.conIp = address.getHostAddress();

            socket = new Socket();
            socket.connect(new InetSocketAddress(address, connectPort), TIMEOUT);
            // The same timeout then bounds every read on the socket.
            socket.setSoTimeout(TIMEOUT);
            long connected = System.currentTimeMillis();
            result.buildConSpend = (short) (connected - resolved);
            this.localIp = socket.getLocalAddress().getHostAddress();

            OutputStream out = socket.getOutputStream();
            StringBuilder request = new StringBuilder();
            request.append("GET ").append(requestTarget).append(" HTTP/1.1\r\n");
            request.append("Host: ").append(result.headHost).append("\r\n");
            if (!TextUtils.isEmpty(target.ua)) {
                request.append("User-Agent: ").append(target.ua).append("\r\n");
            }
            // Connection: close makes the server end the stream after the body, so reading to end
            // of stream works when there is no Content-Length.
            request.append("Connection: close\r\n\r\n");
            out.write(request.toString().getBytes("UTF-8"));
            out.flush();

            InputStream in = new BufferedInputStream(socket.getInputStream());
            String statusLine = readLine(in);
            // Runs from the end of the connect to the full status line, so it includes sending the
            // request.
            result.firstPacketSpend = (short) (System.currentTimeMillis() - connected);
            String[] parts = statusLine.split(" ");
            // "HTTP/1.1 200 OK" splits to code 200, and a line without a space gives -1; a
            // non-numeric second field throws, and the catch sets -1.
            result.returnCode = parts.length > 1 ? Short.parseShort(parts[1]) : -1;
            long contentLength = -1;
            String line;
            // Headers end at the first empty line, and only Content-Length is used, with its name
            // matched ignoring case.
            while ((line = readLine(in)).length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                    contentLength = Long.parseLong(line.substring(colon + 1).trim());
                }
            }
            byte[] buf = new byte[4096];
            int n;
            // With a Content-Length, reading stops once that many bytes are counted; without one
            // it reads until the server closes. Only the byte count is kept.
            while ((contentLength < 0 || result.len < contentLength) && (n = in.read(buf)) != -1) {
                result.len += n;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.returnCode = -1;
        } finally {
            // Set in finally so that failed attempts report their elapsed time too.
            result.spendTime = System.currentTimeMillis() - start;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Reads up to LF one byte at a time, dropping every CR, and decodes as ISO-8859-1, one char
     * per byte. End of stream with nothing read throws, which ends the header loop when the server
     * closes early; a partial last line is returned as it is.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            throw new IOException("connection closed");
        }
        return line.toString("ISO-8859-1");
    }

    private String getNetType() {
        ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // The type name of the active network, or empty when there is none.
        return network == null ? "" : network.getTypeName();
    }

    /** The DNS servers that DHCP gave the Wi-Fi link, comma separated; empty when none. */
    private String getDnsServers() {
        WifiManager manager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = manager == null ? null : manager.getDhcpInfo();
        if (dhcp == null) {
            return "";
        }
        StringBuilder dns = new StringBuilder();
        for (int server : new int[]{dhcp.dns1, dhcp.dns2}) {
            // A zero slot holds no server and is skipped, so only dns1 set gives one address with
            // no comma.
            if (server == 0) {
                continue;
            }
            if (dns.length() > 0) {
                dns.append(',');
            }
            dns.append(Formatter.formatIpAddress(server));
        }
        return dns.toString();
    }

    private String getLocation() {
        LocationInfo location = LocationManager.getInstance(this.context).getLocation();
        // Longitude first, then latitude; empty before the first fix.
        return location == null ? "" : location.longitude + "," + location.latitude;
    }

    /**
     * Each result becomes one object in "results", in the order it ran.
     */
    private static JSONObject toJson(TestInfo info, List<TestResult> results) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("time", info.time);
        json.put("net_type", info.netType);
        json.put("location", info.location);
        json.put("ip", info.ip);
        json.put("dns", info.dns);
        JSONArray list = new JSONArray();
        for (TestResult result : results) {
            JSONObject item = new JSONObject();
            item.put("url", result.url);
            item.put("dns_spend", result.dnsSpend);
            item.put("con_spend", result.buildConSpend);
            item.put("first_packet", result.firstPacketSpend);
            item.put("len", result.len);
            item.put("spend", result.spendTime);
            item.put("code", result.returnCode);
            item.put("host", result.headHost);
            item.put("ua", result.headUA);
            item.put("con_ip", result.conIp);
            list.put(item);
        }
        json.put("results", list);
        return json;
    }
}
