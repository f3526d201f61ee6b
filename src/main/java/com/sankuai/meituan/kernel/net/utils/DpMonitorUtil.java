package com.sankuai.meituan.kernel.net.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.Response;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * The network kernel's monitoring helpers: its log lines, the tags and codes it reports with each
 * request, and the header values that identify the client.
 */
public final class DpMonitorUtil {

    private static final String TAG = "NetKernel";

    private DpMonitorUtil() {
    }

    /** A line of the net controller's log. */
    public static void logController(String message) {
        Log.d(TAG, message);
    }

    /** A line of the config (horn) control log. */
    public static void logConfig(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    /** A failure the kernel hit and went on past. */
    public static void report(String message) {
        Log.w(TAG, message);
    }

    /** Notes a URL a request is about to go to. */
    public static void monitorUrl(String url) {
        if (NVGlobal.debug()) {
            Log.d(TAG, "request " + url);
        }
    }

    /** The cat tags of one response: its tunnel and status code. */
    public static Map<String, String> buildCatExtendMap(String tunnel, int statusCode, Map<String, String> extra) {
        Map<String, String> map = new HashMap<>();
        if (extra != null) {
            map.putAll(extra);
        }
        map.put("tunnel", tunnel);
        map.put("code", String.valueOf(statusCode));
        return map;
    }

    /** Bytes of the header block: each "name: value\r\n". */
    public static long getHeadersSize(okhttp3.Headers headers) {
        if (headers == null) {
            return 0;
        }
        long size = 0;
        for (int i = 0; i < headers.size(); i++) {
            size += headers.name(i).length() + 2 + headers.value(i).length() + 2;
        }
        return size;
    }

    /** The client id sent as pragma-mtid: the union id the stack was set up with. */
    public static String getMtid() {
        return NVGlobal.unionid();
    }

    /** The parse type a request asks for in its params ("parseType"), 1 by default. */
    public static int getParseType(Map<String, String> params) {
        String value = params != null ? params.get("parseType") : null;
        if (value == null || value.isEmpty()) {
            return 1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** The pragma-os header: system, its version and the app's package and version. */
    public static String getPragmaOs(Context context) {
        StringBuilder sb = new StringBuilder("Android ").append(Build.VERSION.RELEASE);
        if (context != null) {
            sb.append(' ').append(context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.versionName != null) {
                    sb.append('/').append(info.versionName);
                }
            } catch (Exception ignored) {
                // no version to add
            }
        }
        return sb.toString();
    }

    /** The connection type of a URL protocol, as the stack's responses name it. */
    public static int getProtocolType(String protocol) {
        return "https".equalsIgnoreCase(protocol) ? Response.SOURCE_HTTPS : Response.SOURCE_HTTP;
    }

    /** A brotli body that can't be decoded here has no code of its own: the HTTP code stands. */
    public static int mapBrotliCode(int resultCode) {
        return resultCode;
    }

    /**
     * The business status a JSON body carries in "code" (else "status"). Throws when the body
     * can't be read or has neither, so the caller reports the HTTP code.
     */
    public static int parseStatusCode(byte[] body, Charset charset, String contentEncoding) throws IOException {
        byte[] data = body;
        if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                data = out.toByteArray();
            }
        }
        try {
            JSONObject json = new JSONObject(new String(data, charset));
            if (json.has("code")) {
                return json.getInt("code");
            }
            return json.getInt("status");
        } catch (org.json.JSONException e) {
            throw new IOException("no status in body", e);
        }
    }
}
