/*
 * Each entry starts pending and ends through onDataLoaded or onLoadFailed, which both lead to
 * finish. A url fetch runs on a shared cached thread pool and posts its outcome to the main
 * thread. Preset data ends the entry during creation. Stored data goes to the entry's
 * StorageCallback. Results passed to respond while pending wait in a list and are all answered in
 * finish, in the order they came. The callback's return value, together with keep, decides whether
 * the entry leaves its container.
 */
package com.meituan.android.neohybrid.neo.nsf;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.cipstorage.CIPStorageCenter;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One NSF (native-side fetch) of a page: the page's data is fetched natively while the page
 * loads, from its url, from preset data or from the copy saved before the host was recreated.
 * The container's callback hears the outcome; results asked for before it comes wait for it.
 */
public final class NsfEntry {
    /**
     * Cached pool: each fetch gets an idle or new thread, so fetches don't queue behind one
     * another.
     */
    private static final ExecutorService FETCHER = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Applied to both connect and read, so each phase may take up to ten seconds.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    public final String key;
    public final NsfCallback callback;
    public final NsfContainer container;
    public final List<StorageCallback> storageCallbacks = new ArrayList<>();
    public StorageCallback storageCallback;
    public final List<NsfResult> waiting = new ArrayList<>();
    public JSONObject data;
    public String error;
    public int code;
    public boolean pending = true;

    private NsfEntry(String key, NsfCallback callback, NsfContainer container) {
        this.key = key;
        this.callback = callback;
        this.container = container;
    }

    /** Reads the response saved under storageKey. */
    public static NsfEntry createFromStorage(String key, NsfCallback callback, NsfContainer container,
                                             CIPStorageCenter storage, String storageKey) {
        NsfEntry entry = new NsfEntry(key, callback, container);
        entry.storageCallback = new StorageCallback(entry);
        entry.storageCallbacks.add(entry.storageCallback);
        JSONObject saved = storage == null ? null : storage.getObject(storageKey, new NsfDataSerializer(), null);
        // Hands the saved copy to the StorageCallback right away. The flag is true only when
        // storage exists and holds text that parses as JSON; NsfDataSerializer gives null
        // otherwise.
        entry.storageCallback.onResult(saved != null, saved);
        return entry;
    }

    /**
     * Uses the preset data when there is some, else fetches the url with the params as its query.
     * keepEntry keeps the entry in its container after it answered (its response is saved with
     * the host's state).
     */
    public static NsfEntry createFromUrl(String url, Map<String, Object> params, NsfCallback callback,
                                         NsfContainer container, JSONObject predata, boolean keepEntry) {
        final NsfEntry entry = new NsfEntry(url, callback, container);
        entry.keep = keepEntry;
        if (predata != null) {
            // Preset data counts as a 200 response and ends the entry before return, so the
            // callback runs inside createFromUrl and no request is made.
            entry.onDataLoaded(200, predata);
            return entry;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Each value is sent as its String.valueOf text, so a null value becomes "null".
                builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        final String requestUrl = builder.build().toString();
        FETCHER.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                int status = connection.getResponseCode();
                // Integer division keeps the hundreds digit: 204 gives 2 and goes on, while 304
                // gives 3 and fails with "http 304".
                if (status / 100 != 2) {
                    connection.disconnect();
                    MAIN.post(() -> entry.onLoadFailed("http " + status));
                    return;
                }
                JSONObject json;
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    // The loop stops when read returns -1 at end of stream. A body that is not a
                    // JSON object throws, and the catch below turns that into a failure.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    json = new JSONObject(out.toString("UTF-8"));
                } finally {
                    connection.disconnect();
                }
                MAIN.post(() -> entry.onDataLoaded(status, json));
            } catch (Exception e) {
                MAIN.post(() -> entry.onLoadFailed(String.valueOf(e.getMessage())));
            }
        });
        return entry;
    }

    /**
     * Defaults to true, so entries made from storage never leave their container in finish.
     */
    private boolean keep = true;

    public boolean matches(String key) {
        return this.key.equals(key);
    }

    public boolean isPending() {
        return pending;
    }

    public JSONObject getData() {
        return data;
    }

    /** Answers now when the fetch has ended, else when it does. */
    public void respond(NsfResult result) {
        if (pending) {
            waiting.add(result);
        } else {
            result.onResult(data, error);
        }
    }

    public void onDataLoaded(int code, JSONObject json) {
        this.code = code;
        this.data = json;
        // A null callback counts as not consumed, so the entry stays in its container.
        finish(callback != null && callback.onSuccess(key, json));
    }

    public void onLoadFailed(String message) {
        this.error = message;
        finish(callback != null && callback.onFailure(key, message));
    }

    private void finish(boolean consumed) {
        pending = false;
        // Copied and cleared before answering. A result that calls respond again is then answered
        // directly, because pending is already false, instead of being added to the list being
        // walked.
        List<NsfResult> results = new ArrayList<>(waiting);
        waiting.clear();
        for (NsfResult result : results) {
            result.onResult(data, error);
        }
        // Leaves the container only when the callback consumed the outcome and keepEntry was
        // false.
        if (consumed && !keep && container != null) {
            container.removeEntry(this);
        }
    }
}
