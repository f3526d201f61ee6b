/*
 * Opens MRN pages by building an mrn_internal URI that carries mrn_biz, mrn_entry and
 * mrn_component, an optional mrn_version and the caller's params, then starting the container
 * activity with that URI as its data. launch first asks a debug server over HTTP for a JSON page
 * description, turns the data map's values into strings and passes everything to launchMRNPage.
 * fetch does blocking network I/O on the calling thread.
 */
package com.meituan.android.mrn.debug;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Opens MRN pages for the developer tools, by bundle or through the local debug server. */
public final class DebugPageLauncher {
    private static final String BUNDLE_PREFIX = "rn_";

    private DebugPageLauncher() {
    }

    /**
     * Asks the local debug server at url which page to open (a JSON object with bundleName,
     * bundleVersion and componentName), opens it in the container with the given data, and
     * answers the server's object.
     */
    public static JSONObject launch(Activity activity, Class<?> container, String url, Map<String, Object> data)
            throws IOException, JSONException {
        // getString throws JSONException when bundleName or componentName is missing; only
        // bundleVersion may be absent.
        JSONObject page = new JSONObject(fetch(url));
        Map<String, String> params = new java.util.HashMap<>();
        if (data != null) {
            for (Map.Entry<String, Object> item : data.entrySet()) {
                // Null values become empty strings so that every key is still appended; for
                // example {"id": 5, "x": null} gives id=5 and x=.
                params.put(item.getKey(), item.getValue() == null ? "" : item.getValue().toString());
            }
        }
        launchMRNPage(activity, container, page.getString("bundleName"), page.optString("bundleVersion", null),
                page.getString("componentName"), params);
        return page;
    }

    /** Opens bundle "rn_<biz>_<entry>" at its component in the container activity. */
    public static void launchMRNPage(Activity activity, Class<?> container, String bundleName, String bundleVersion,
                                     String componentName, Map<String, String> params) {
        // Strips a leading "rn_" and then splits at the first underscore, so
        // "rn_hotel_detail_page" gives biz "hotel" and entry "detail_page". split <= 0 rejects
        // both a name with no underscore (-1) and one that starts with an underscore (0).
        String name = bundleName.startsWith(BUNDLE_PREFIX) ? bundleName.substring(BUNDLE_PREFIX.length()) : bundleName;
        int split = name.indexOf('_');
        if (split <= 0) {
            throw new IllegalArgumentException("bundle name is not rn_<biz>_<entry>: " + bundleName);
        }
        // The caller's params are appended after the fixed keys. Uri.getQueryParameter returns the
        // first value, so a param that reuses a name such as mrn_biz does not override it when the
        // container reads the URI.
        Uri.Builder builder = Uri.parse("mrn_internal://mrn/mrn").buildUpon()
                .appendQueryParameter("mrn_biz", name.substring(0, split))
                .appendQueryParameter("mrn_entry", name.substring(split + 1))
                .appendQueryParameter("mrn_component", componentName);
        if (bundleVersion != null) {
            builder.appendQueryParameter("mrn_version", bundleVersion);
        }
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        Intent intent = new Intent(activity, container);
        intent.setData(builder.build());
        activity.startActivity(intent);
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 becomes an IOException that carries the code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("debug server answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return out.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}
