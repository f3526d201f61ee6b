/*
 * Tracks the network state and connectivity the resolver works under, and performs host lookups
 * that return DnsRecords. lookupRecord picks the path from the mode. lookupHttp queries the server
 * once per address type and merges both answers into one record. Any failure or empty answer
 * becomes null with a log line.
 */
package com.meituan.android.httpdns;

import android.text.TextUtils;

import com.brirotix.impl.KeyValueStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The network state the resolver works in and the lookups themselves. A host is looked up at the
 * DNS-over-HTTP server the system property "httpdns.server" names (a URL answering
 * ?name=HOST&type=A|AAAA in the application/dns-json form) when it is set, else by the system
 * resolver. ipStack says which address families the device reaches: 0 IPv4, 1 IPv6, 2 both.
 */
public abstract class NetStateHolder implements NetStateListener {
    public static final String SERVER_PROPERTY = "httpdns.server";
    public static final int MODE_SYSTEM = 0;
    public static final int MODE_HTTP = 1;
    /**
     * Used for every system lookup and for server answers that carried no TTL.
     */
    private static final long SYSTEM_TTL_SECONDS = 60L;
    private static final int TIMEOUT_MS = 5000;

    /**
     * Static, so every holder shares one value. DnsResolver reads it to choose the lookup order
     * and the address order.
     */
    public static volatile int ipStack;

    public final Logger2 logger;
    public final DnsPrefetcher prefetcher;
    public final KeyValueStore storage;
    public final Object lock = new Object();
    public volatile NetState netState;
    public volatile boolean connected = true;
    /** The addresses probed to find the device's IP stack. */
    public volatile String ipv4Address;
    public volatile String ipv6Address;
    public volatile boolean initializing = true;
    public volatile boolean probing;

    protected NetStateHolder(Logger2 logger, NetState netState, DnsPrefetcher prefetcher, KeyValueStore storage) {
        this.logger = logger;
        this.netState = netState;
        this.prefetcher = prefetcher;
        this.storage = storage;
        // Links the prefetcher back to this holder so its updateRecord logs here. A later holder
        // built with the same prefetcher takes the link over.
        if (prefetcher != null) {
            prefetcher.holder = this;
        }
    }

    public void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }

    public void updateNetState(NetState state) {
        this.netState = state;
    }

    @Override
    public void onNetStateChanged(NetState state, boolean isConnected) {
        // Compared before the update below, so the log line shows the old and new values and is
        // written only when one of them changed.
        if (state != netState || isConnected != connected) {
            log("net state: " + netState + " -> " + state + ", connected: " + isConnected);
        }
        this.connected = isConnected;
        updateNetState(state);
    }

    /** Whether a TCP connection to the address (host or host:port, port 443 by default) opens. */
    public boolean canConnect(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        String host = address;
        int port = 443;
        int colon = address.lastIndexOf(':');
        if (colon > 0 && address.indexOf(':') == colon) {
            host = address.substring(0, colon);
            try {
                port = Integer.parseInt(address.substring(colon + 1));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        // Blocks up to TIMEOUT_MS. A failed connect, an unresolvable host or an out-of-range port
        // all end in false.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            return socket.isConnected();
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /** MODE_HTTP while a DNS-over-HTTP server is set, else MODE_SYSTEM. */
    public int lookupMode() {
        // The property is read on every call, so setting or clearing it changes the path of the
        // next lookup.
        return TextUtils.isEmpty(System.getProperty(SERVER_PROPERTY)) ? MODE_SYSTEM : MODE_HTTP;
    }

    /**
     * Looks the host up in the given mode; null when it gave no address. preferIpv6 looks up AAAA
     * before A at the server. tag is sent to the server as its "tag" parameter when not null.
     */
    public DnsRecord lookupRecord(String host, boolean preferIpv6, int mode, Object tag) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        // Network and parse failures (IOException) and runtime errors both end as a logged null
        // instead of reaching the caller.
        try {
            DnsRecord record = mode == MODE_HTTP ? lookupHttp(host, preferIpv6, tag) : lookupSystem(host);
            // A record with neither IPv4 nor IPv6 addresses is turned into null, so no empty
            // record reaches the caller.
            if (record == null || (record.getIpv4().isEmpty() && record.getIpv6().isEmpty())) {
                log("[lookup] " + host + " gave no address");
                return null;
            }
            return record;
        } catch (IOException | RuntimeException e) {
            log("[lookup] " + host + " failed: " + e);
            return null;
        }
    }

    private DnsRecord lookupSystem(String host) throws UnknownHostException {
        List<String> v4 = new ArrayList<>();
        List<String> v6 = new ArrayList<>();
        // getAllByName throws UnknownHostException for an unknown host, which lookupRecord turns
        // into null. Addresses of neither family are dropped.
        for (InetAddress address : InetAddress.getAllByName(host)) {
            if (address instanceof Inet6Address) {
                v6.add(address.getHostAddress());
            } else if (address instanceof Inet4Address) {
                v4.add(address.getHostAddress());
            }
        }
        return new DnsRecord(host, v4, v6, SYSTEM_TTL_SECONDS, MODE_SYSTEM);
    }

    private DnsRecord lookupHttp(String host, boolean preferIpv6, Object tag) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        List<String> v4 = new ArrayList<>();
        List<String> v6 = new ArrayList<>();
        // A one-element array lets query lower a shared minimum, and Long.MAX_VALUE marks that no
        // answer carried a TTL. For example, A answers with TTL 300 and 120 and an AAAA answer
        // with 600 give 120.
        long[] ttl = {Long.MAX_VALUE};
        String[] types = preferIpv6 ? new String[]{"AAAA", "A"} : new String[]{"A", "AAAA"};
        // Both types are queried in turn. If the first query throws, the second is not made and
        // the whole lookup fails.
        for (String type : types) {
            query(server, host, type, tag, v4, v6, ttl);
        }
        return new DnsRecord(host, v4, v6, ttl[0] == Long.MAX_VALUE ? SYSTEM_TTL_SECONDS : ttl[0], MODE_HTTP);
    }

    private static void query(String server, String host, String type, Object tag,
                              List<String> v4, List<String> v6, long[] ttl) throws IOException {
        // A server value that already has a query part gets & instead of ?. Host and tag are
        // URL-encoded as UTF-8.
        StringBuilder url = new StringBuilder(server).append(server.contains("?") ? '&' : '?')
                .append("name=").append(URLEncoder.encode(host, "UTF-8")).append("&type=").append(type);
        if (tag != null) {
            url.append("&tag=").append(URLEncoder.encode(String.valueOf(tag), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestProperty("Accept", "application/dns-json");
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("dns server answered " + connection.getResponseCode());
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                body = out.toString("UTF-8");
            }
            // A reply without an Answer array adds nothing. If neither query added an address,
            // lookupRecord reports no address.
            JSONArray answers = new JSONObject(body).optJSONArray("Answer");
            for (int i = 0; answers != null && i < answers.length(); i++) {
                JSONObject answer = answers.optJSONObject(i);
                if (answer == null) {
                    continue;
                }
                int answerType = answer.optInt("type");
                String data = answer.optString("data", "");
                // Type 1 is an A record and 28 an AAAA record. Other types, such as CNAME entries,
                // are skipped and do not affect the TTL.
                if (answerType == 1) {
                    v4.add(data);
                } else if (answerType == 28) {
                    v6.add(data);
                } else {
                    continue;
                }
                if (answer.has("TTL")) {
                    ttl[0] = Math.min(ttl[0], answer.optLong("TTL"));
                }
            }
        } catch (org.json.JSONException e) {
            // org.json's JSONException is checked, so it is wrapped to leave IOException as the
            // only failure this method throws.
            throw new IOException("bad dns answer", e);
        } finally {
            connection.disconnect();
        }
    }
}
