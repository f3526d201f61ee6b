package com.meituan.android.common.statistics.network;

import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The statistics SDK's requests. The config server is this machine's: the system property
 * {@link #CONFIG_URL_PROPERTY} names it; without it no config is fetched.
 */
public final class NetworkController {
    public static final String CONFIG_URL_PROPERTY = "statistics.config.url";
    private static final int TIMEOUT_MILLIS = 10000;

    /** The body of an upload's answer. */
    public static class RealResponse {
        public final String body;

        public RealResponse(String body) {
            this.body = body;
        }

        @Override
        public String toString() {
            return body == null ? "" : body;
        }
    }

    private NetworkController() {
    }

    /** Fetches the report config for these parameters; null when no config server is set. */
    public static String obtainConfig(Map<String, String> params) throws Exception {
        String base = System.getProperty(CONFIG_URL_PROPERTY);
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        Uri.Builder builder = Uri.parse(base).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
