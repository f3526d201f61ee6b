package com.meituan.android.common.horn;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.horn2.HornDelegate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry of the remote config client (Horn): each config is a JSON text kept under its key.
 * register hands the callback the cached config, fetches the current one from the config server
 * and hands it on when it changed; accessCache reads the cache. The cache lives in CIPStorage
 * (channel "horn"), so it outlasts the process. The config server is named by the system property
 * {@code horn.url} (on this machine, the stand-in stubs/horn); with none set, only the cache
 * answers. While the control period is on, fetches wait and run when it ends.
 */
public final class Horn {
    public static final String URL_PROPERTY = "horn.url";
    private static final String TAG = "Horn";

    private static volatile Context appContext;
    private static volatile CIPStorageCenter cache;
    private static volatile boolean debugAll;
    private static volatile boolean internal;
    private static volatile boolean controlPeriod;
    private static final Set<String> debugKeys = ConcurrentHashMap.newKeySet();
    private static final Map<String, List<HornCallback>> callbacks = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> params = new ConcurrentHashMap<>();
    private static final Set<String> held = new LinkedHashSet<>();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "horn");
        t.setDaemon(true);
        return t;
    });

    private Horn() {
    }

    public static void init(Context context) {
        if (context == null || appContext != null) {
            return;
        }
        synchronized (Horn.class) {
            if (appContext == null) {
                appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                cache = CIPStorageCenter.instance(appContext, "horn", CIPStorageCenter.MODE_MULTI_PROCESS);
            }
        }
    }

    /** Starts Horn and hands the host's setup to the config client behind it (HornProvider). */
    public static void init(Context context, HornManager hornManager) {
        init(context);
        new HornDelegate().initNewLogic(context, hornManager);
    }

    /** Turns the debug (test) configs on or off for every key. */
    public static void debug(Context context, boolean debug) {
        init(context);
        debugAll = debug;
    }

    /** Turns the debug (test) config of one key on or off. */
    public static void debug(Context context, String key, boolean debug) {
        init(context);
        if (key == null) {
            return;
        }
        if (debug) {
            debugKeys.add(key);
        } else {
            debugKeys.remove(key);
        }
    }

    /** Marks the requests as the maker's internal user's, which the server may answer apart. */
    public static void markMeituanInternal() {
        internal = true;
    }

    /** While on, fetches are held; turning it off runs the held ones. */
    public static void setControlPeriod(boolean on) {
        List<String> run;
        synchronized (held) {
            controlPeriod = on;
            if (on) {
                return;
            }
            run = new ArrayList<>(held);
            held.clear();
        }
        for (String key : run) {
            fetchLater(key);
        }
    }

    public static void register(String key, HornCallback callback) {
        register(key, callback, null);
    }

    public static void register(String key, HornCallback callback, Map<String, ?> query) {
        if (TextUtils.isEmpty(key) || callback == null) {
            return;
        }
        List<HornCallback> list = callbacks.get(key);
        if (list == null) {
            callbacks.putIfAbsent(key, new CopyOnWriteArrayList<>());
            list = callbacks.get(key);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
        if (query != null) {
            params.put(key, new HashMap<String, Object>(query));
        }
        executor.execute(() -> {
            String cached = readCache(key);
            if (cached != null) {
                deliver(callback, true, cached);
            }
        });
        fetchLater(key);
    }

    /** Fetches the key's config into the cache ahead of its registration. */
    public static void preload(String key) {
        if (!TextUtils.isEmpty(key)) {
            fetchLater(key);
        }
    }

    /** The cached config of the key, "" when there is none. */
    public static String accessCache(String key) {
        String cached = readCache(key);
        return cached == null ? "" : cached;
    }

    /** Hands the callback the cached config of the key (present false when there is none). */
    public static void accessCache(String key, HornCallback callback) {
        if (callback == null) {
            return;
        }
        String cached = readCache(key);
        deliver(callback, cached != null, cached);
    }

    private static String readCache(String key) {
        CIPStorageCenter c = cache;
        if (c == null || key == null) {
            return null;
        }
        return c.getString(key, null);
    }

    private static void fetchLater(String key) {
        synchronized (held) {
            if (controlPeriod) {
                held.add(key);
                return;
            }
        }
        executor.execute(() -> fetch(key));
    }

    private static void fetch(String key) {
        String base = System.getProperty(URL_PROPERTY);
        CIPStorageCenter c = cache;
        if (TextUtils.isEmpty(base) || c == null) {
            return;
        }
        String old = c.getString(key, null);
        try {
            StringBuilder url = new StringBuilder(base);
            if (!base.endsWith("/")) {
                url.append('/');
            }
            url.append("horn/").append(URLEncoder.encode(key, "UTF-8")).append("?os=android");
            if (debugAll || debugKeys.contains(key)) {
                url.append("&debug=true");
            }
            if (internal) {
                url.append("&internal=true");
            }
            Map<String, Object> query = params.get(key);
            if (query != null) {
                for (Map.Entry<String, Object> e : query.entrySet()) {
                    url.append('&').append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                // The server holds no config of this key any more.
                conn.disconnect();
                if (old != null) {
                    c.remove(key);
                }
                dispatch(key, false, null);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                Log.w(TAG, "config " + key + ": HTTP " + code);
                return;
            }
            String content;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                content = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                conn.disconnect();
            }
            if (!content.equals(old)) {
                c.setString(key, content);
                dispatch(key, true, content);
            }
        } catch (Exception e) {
            Log.w(TAG, "config " + key + " not fetched", e);
        }
    }

    private static void dispatch(String key, boolean present, String content) {
        List<HornCallback> list = callbacks.get(key);
        if (list != null) {
            for (HornCallback callback : list) {
                deliver(callback, present, content);
            }
        }
    }

    private static void deliver(HornCallback callback, boolean present, String content) {
        try {
            callback.onChanged(present, content);
        } catch (Throwable e) {
            Log.e(TAG, "config callback failed", e);
        }
    }
}
