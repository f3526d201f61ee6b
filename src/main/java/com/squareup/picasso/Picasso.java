package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.request.d_2;
import com.bumptech.glide.request.target.h;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's image loader (its own fork of Picasso): loads images from the network, files, content
 * uris and resources on background threads, keeps decoded bitmaps in a memory cache and the
 * fetched data in a disk cache under the app's cache directory, and delivers each result on the
 * main thread to an ImageView or a {@link Target}.
 */
public class Picasso {
    /** Where a delivered bitmap came from. */
    public enum LoadedFrom {
        MEMORY,
        DISK,
        NETWORK
    }

    private static volatile Picasso singleton;
    static final List<ImageLoadListener> loadListeners = new CopyOnWriteArrayList<>();
    static final List<ImageResponseListener> responseListeners = new CopyOnWriteArrayList<>();
    /**
     * Told first of every Glide request's result (see ForwardingRequestListener); it tells the load
     * listeners. It never handles a result itself.
     */
    @SuppressWarnings("rawtypes")
    static final d_2 requestListener = new d_2<Object, Object>() {
        @Override
        public boolean a(Exception e, Object model, h<Object> target, boolean isFirstResource) {
            Map<String, Object> output = new HashMap<>();
            output.put("transformedUrl", String.valueOf(model));
            output.put("errorMsg", String.valueOf(e));
            for (ImageLoadListener listener : loadListeners) {
                listener.onLoadFailed(new HashMap<>(), output);
            }
            return false;
        }

        @Override
        public boolean b(Object resource, Object model, h<Object> target, boolean isFromMemoryCache,
                boolean isFirstResource) {
            Map<String, Object> output = new HashMap<>();
            output.put("transformedUrl", String.valueOf(model));
            // Glide tells only whether the memory cache gave it; any other load counts as fetched.
            output.put("cacheType", isFromMemoryCache ? 1 : 0);
            for (ImageLoadListener listener : loadListeners) {
                listener.onLoadSucceeded(new HashMap<>(), output);
            }
            return false;
        }
    };

    final Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final ExecutorService executor = Executors.newFixedThreadPool(3);
    final LruCache<String, Bitmap> memoryCache;
    final File diskCacheDir;
    /** The request currently bound to each view or target; a later request replaces it. */
    final Map<Object, Future<?>> running = new WeakHashMap<>();
    final Map<Object, String> boundKeys = new WeakHashMap<>();

    Picasso(Context context) {
        this.context = context;
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        this.memoryCache = new LruCache<String, Bitmap>(Math.max(1024, maxKb)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
        this.diskCacheDir = new File(context.getCacheDir(), "picasso-cache");
    }

    /** The process-wide loader. */
    public static Picasso with(Context context) {
        if (singleton == null) {
            synchronized (Picasso.class) {
                if (singleton == null) {
                    Context app = context.getApplicationContext();
                    singleton = new Picasso(app != null ? app : context);
                }
            }
        }
        return singleton;
    }

    /** Registers a listener told of every finished load; a listener already there is kept once. */
    public static void addLoadListener(ImageLoadListener listener) {
        if (listener != null && !loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
    }

    /** Registers a listener told of every image download's HTTP response. */
    public static void addResponseListener(ImageResponseListener listener) {
        if (listener != null && !responseListeners.contains(listener)) {
            responseListeners.add(listener);
        }
    }

    public RequestCreator load(String path) {
        if (path == null || path.trim().isEmpty()) {
            RequestCreator request = new RequestCreator(this, null, 0);
            request.model = path;
            return request;
        }
        RequestCreator request = load(Uri.parse(path));
        request.model = path;
        return request;
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(this, uri, 0);
    }

    public RequestCreator load(File file) {
        if (file == null) {
            return new RequestCreator(this, null, 0);
        }
        RequestCreator request = load(Uri.fromFile(file));
        request.model = file;
        return request;
    }

    public RequestCreator load(int resourceId) {
        if (resourceId == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        return new RequestCreator(this, null, resourceId);
    }

    /** Drops every decoded bitmap kept in memory (the disk cache stays). */
    public void clearMemory() {
        memoryCache.evictAll();
    }

    public void cancelRequest(ImageView view) {
        cancel(view);
    }

    public void cancelRequest(Target target) {
        cancel(target);
    }

    void cancel(Object holder) {
        synchronized (running) {
            Future<?> future = running.remove(holder);
            boundKeys.remove(holder);
            if (future != null) {
                future.cancel(true);
            }
        }
    }

    /** Makes this request the one the holder waits for, cancelling the one before it. */
    void bind(Object holder, String key) {
        synchronized (running) {
            Future<?> old = running.remove(holder);
            boundKeys.put(holder, key);
            if (old != null) {
                old.cancel(true);
            }
        }
    }

    void attach(Object holder, String key, Future<?> future) {
        synchronized (running) {
            if (key.equals(boundKeys.get(holder))) {
                running.put(holder, future);
            }
        }
    }

    /** Whether the holder still waits for this request (no later request replaced it). */
    boolean isBound(Object holder, String key) {
        synchronized (running) {
            return key.equals(boundKeys.get(holder));
        }
    }

    void unbind(Object holder, String key) {
        synchronized (running) {
            if (key.equals(boundKeys.get(holder))) {
                boundKeys.remove(holder);
                running.remove(holder);
            }
        }
    }
}
