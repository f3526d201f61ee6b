/*
 * Fetches Picasso JS files and groups over HTTP and records them in the shared PicassoCache.
 * fetchJs wraps the work in a lazy Observable: it may answer from the cache through fromCache,
 * else toRequest builds the JSON body, post sends it, and store parses the answer, fills the cache
 * and builds the result.
 */
package com.dianping.picassoclient;

import com.dianping.picassocache.JsCacheEntry;
import com.dianping.picassocache.PicassoCache;
import com.dianping.picassoclient.model.GoodsBinder;
import com.dianping.picassoclient.model.PicassoFetchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;

/**
 * Fetches Picasso JS files and groups from the Picasso server and keeps them in PicassoCache. The
 * server's base URL is the system property picasso.server.url, else the product server.
 * The request posts the binders as [{"fileNames": [...], "groupName": "..."}]; the answer is
 * {"js": [{"name", "version", "content"}], "groups": {"name": ["file", ...]}}.
 */
public class PicassoClient {
    private static final String DEFAULT_SERVER = "https://picasso.example/";
    private static final PicassoClient INSTANCE = new PicassoClient();

    public static PicassoClient getInstance() {
        return INSTANCE;
    }

    /**
     * With useCache set and every asked file already cached (binders naming groups always fetch),
     * answers from the cache; otherwise asks the server when subscribed.
     */
    public Observable<PicassoFetchResult> fetchJs(final List<GoodsBinder> binders, final boolean useCache) {
        // Nothing runs until subscription, and each subscription runs the whole fetch again; any
        // exception from post or the JSON parsing reaches the subscriber's onError.
        return Observable.fromCallable(() -> {
            if (useCache) {
                // Null means the cache cannot answer every file.
                PicassoFetchResult cached = fromCache(binders);
                if (cached != null) {
                    return cached;
                }
            }
            return store(new JSONObject(post(toRequest(binders).toString())));
        });
    }

    private static PicassoFetchResult fromCache(List<GoodsBinder> binders) {
        List<JsCacheEntry> entries = new ArrayList<>();
        for (GoodsBinder binder : binders) {
            // Any group binder, or one without file names, forces a server fetch; an empty binder
            // list yields an empty result straight from the cache.
            if (binder.groupName != null || binder.fileNames == null) {
                return null;
            }
            for (String name : binder.fileNames) {
                JsCacheEntry entry = PicassoCache.instance.getJs(name);
                // One missing file drops the whole cache answer, so a partial hit still fetches
                // all binders.
                if (entry == null) {
                    return null;
                }
                entries.add(entry);
            }
        }
        return new PicassoFetchResult(entries);
    }

    private static JSONArray toRequest(List<GoodsBinder> binders) throws Exception {
        JSONArray request = new JSONArray();
        for (GoodsBinder binder : binders) {
            JSONObject item = new JSONObject();
            // A binder with both fields sends both keys; one with neither sends {}.
            if (binder.fileNames != null) {
                item.put("fileNames", new JSONArray(binder.fileNames));
            }
            if (binder.groupName != null) {
                item.put("groupName", binder.groupName);
            }
            request.put(item);
        }
        return request;
    }

    private static PicassoFetchResult store(JSONObject response) throws Exception {
        List<JsCacheEntry> entries = new ArrayList<>();
        JSONArray js = response.optJSONArray("js");
        for (int i = 0; js != null && i < js.length(); i++) {
            JSONObject item = js.getJSONObject(i);
            // A missing name throws and fails the fetch, though files stored earlier in this loop
            // stay cached; version and content default to "".
            JsCacheEntry entry = new JsCacheEntry(item.getString("name"), item.optString("version", ""),
                    item.optString("content", ""));
            // Replaces a cached file of the same name.
            PicassoCache.instance.putJs(entry);
            entries.add(entry);
        }
        JSONObject groups = response.optJSONObject("groups");
        if (groups != null) {
            for (Iterator<String> names = groups.keys(); names.hasNext(); ) {
                String group = names.next();
                JSONArray files = groups.getJSONArray(group);
                String[] fileNames = new String[files.length()];
                for (int i = 0; i < fileNames.length; i++) {
                    fileNames[i] = files.getString(i);
                }
                PicassoCache.instance.putGroup(group, fileNames);
            }
        }
        // The result lists only the returned files; groups go to the cache alone.
        return new PicassoFetchResult(entries);
    }

    private static String post(String body) throws IOException {
        String server = System.getProperty("picasso.server.url", DEFAULT_SERVER);
        // The path is appended as is, so a base URL from the property needs its trailing slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "api/picasso/js").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200 fails, 201 and 204 included.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Picasso server answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads until read returns -1; the whole answer is buffered before it is decoded
                // as UTF-8.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // Disconnects on every path, a failed status included.
            connection.disconnect();
        }
    }
}
