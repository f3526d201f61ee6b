/*
 * Collects a request's options through chained setters and folds the source, size, scaling and
 * transformations into a cache key. Each into() handles a missing source and a memory-cache hit at
 * once. Otherwise start() binds the holder in Picasso, runs loadReported on the executor, caches
 * the bitmap in memory and posts back to the main thread. There the result is delivered only if
 * the holder still waits for this key. load() tries a cached result file, then the source bytes
 * (resource, local uri, cached source or download), and then decodes, scales, transforms and
 * stores the result as the strategy allows.
 */
package com.squareup.picasso;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * One image request: its source, size, scaling, transformations, placeholder and error images and
 * cache policies, started by one of the into() methods or fetch().
 */
public class RequestCreator {
    private final Picasso picasso;
    private final Uri uri;
    private final int resourceId;
    /**
     * 0 leaves that side unset; scale() then derives it from the other side.
     */
    private int targetWidth;
    private int targetHeight;
    private boolean centerCrop;
    private boolean centerInside;
    private boolean noPlaceholder;
    /**
     * Null keeps the decoder's default pixel format.
     */
    private Bitmap.Config config;
    private int placeholderResId;
    private Drawable placeholderDrawable;
    private int errorResId;
    private Drawable errorDrawable;
    private final List<Transformation> transformations = new ArrayList<>();
    private final EnumSet<NetworkPolicy> networkPolicies = EnumSet.noneOf(NetworkPolicy.class);
    /**
     * The default keeps the downloaded bytes but not the transformed result.
     */
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.SOURCE;
    /** What load() was given; handed to the listener. */
    Object model;
    private RequestListener<Object, AnimatedDrawable> listener;

    /**
     * Source-less requests come in as null uri and resource id 0, so key() returns null for them.
     */
    RequestCreator(Picasso picasso, Uri uri, int resourceId) {
        this.picasso = picasso;
        this.uri = uri;
        this.resourceId = resourceId;
        // The load() overloads for strings and files replace this with what they were given.
        this.model = uri != null ? uri : Integer.valueOf(resourceId);
    }

    /** Told of the outcome before the target is (also for fetch()). */
    @SuppressWarnings("unchecked")
    public RequestCreator listener(RequestListener<?, ? super AnimatedDrawable> listener) {
        // Stored with Object as the model type so that model, an Object, can be passed to it.
        this.listener = (RequestListener<Object, AnimatedDrawable>) listener;
        return this;
    }

    public RequestCreator placeholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public RequestCreator placeholder(Drawable placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
        return this;
    }

    /** Shows the result at once; this loader never fades it in, so there is nothing to turn off. */
    public RequestCreator noFade() {
        return this;
    }

    /** Decodes the image in this pixel format. */
    public RequestCreator config(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    public RequestCreator noPlaceholder() {
        this.noPlaceholder = true;
        return this;
    }

    public RequestCreator error(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public RequestCreator error(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
        return this;
    }

    public RequestCreator resize(int targetWidth, int targetHeight) {
        // Negative sizes become 0, meaning that side is unset.
        this.targetWidth = Math.max(0, targetWidth);
        this.targetHeight = Math.max(0, targetHeight);
        return this;
    }

    /** Scales to fill the resize() bounds and crops the overflow. */
    public RequestCreator centerCrop() {
        // Crop and inside scaling exclude each other; the last call wins.
        this.centerCrop = true;
        this.centerInside = false;
        return this;
    }

    /** Scales to fit inside the resize() bounds. */
    public RequestCreator centerInside() {
        this.centerInside = true;
        this.centerCrop = false;
        return this;
    }

    public RequestCreator transform(Transformation transformation) {
        if (transformation != null) {
            transformations.add(transformation);
        }
        return this;
    }

    public RequestCreator transform(List<? extends Transformation> list) {
        if (list != null) {
            for (Transformation transformation : list) {
                transform(transformation);
            }
        }
        return this;
    }

    public RequestCreator networkPolicy(NetworkPolicy policy, NetworkPolicy... additional) {
        if (policy != null) {
            networkPolicies.add(policy);
        }
        if (additional != null) {
            Collections.addAll(networkPolicies, additional);
        }
        return this;
    }

    public RequestCreator diskCacheStrategy(DiskCacheStrategy strategy) {
        if (strategy != null) {
            this.diskCacheStrategy = strategy;
        }
        return this;
    }

    public void into(ImageView target) {
        into(target, null);
    }

    /** Like into(ImageView), but shows the default image when the request has no source. */
    public void into(ImageView target, int defaultResId) {
        // key() is null only when there is neither a uri nor a resource id, so only then does the
        // default image appear.
        if (key() == null && defaultResId != 0) {
            // Cancelling first keeps an earlier pending request from later replacing the default
            // image.
            picasso.cancel(target);
            target.setImageResource(defaultResId);
            return;
        }
        into(target);
    }

    public void into(final ImageView target, final Callback callback) {
        if (target == null) {
            throw new IllegalArgumentException("Target must not be null.");
        }
        // Resolved before the key check because a source-less request also shows the placeholder.
        Drawable placeholder = placeholder(target.getContext());
        String key = key();
        if (key == null) {
            picasso.cancel(target);
            target.setImageDrawable(placeholder);
            return;
        }
        // A memory hit is shown synchronously, so the placeholder never flashes.
        Bitmap cached = readMemory(key);
        if (cached != null) {
            // Drops any earlier request still bound to this view so it cannot overwrite the cached
            // image when it finishes.
            picasso.cancel(target);
            notifyListener(new BitmapResourceDrawable(cached), true);
            target.setImageBitmap(cached);
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // With no placeholder, the view keeps whatever it shows until the result arrives.
        if (placeholder != null) {
            target.setImageDrawable(placeholder);
        }
        start(target, key, new Delivery() {
            @Override
            public void deliver(Bitmap bitmap, Picasso.LoadedFrom from) {
                target.setImageBitmap(bitmap);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void fail() {
                // The error drawable is resolved only on failure; if it is null, the placeholder
                // stays.
                Drawable error = error(target.getContext());
                if (error != null) {
                    target.setImageDrawable(error);
                }
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    public void into(final Target target) {
        if (target == null) {
            throw new IllegalArgumentException("Target must not be null.");
        }
        String key = key();
        if (key == null) {
            picasso.cancel(target);
            target.onPrepareLoad(placeholder(picasso.context));
            return;
        }
        Bitmap cached = readMemory(key);
        if (cached != null) {
            picasso.cancel(target);
            notifyListener(new BitmapResourceDrawable(cached), true);
            target.onBitmapLoaded(cached, Picasso.LoadedFrom.MEMORY);
            return;
        }
        // The target is told even when the placeholder is null.
        target.onPrepareLoad(placeholder(picasso.context));
        start(target, key, new Delivery() {
            @Override
            public void deliver(Bitmap bitmap, Picasso.LoadedFrom from) {
                target.onBitmapLoaded(bitmap, from);
            }

            @Override
            public void fail() {
                target.onBitmapFailed(error(picasso.context));
            }
        });
    }

    /** Delivers the image as a drawable resource (animated for a GIF) to the target. */
    public void into(final ResourceTarget<? super AnimatedDrawable> target) {
        if (target == null) {
            throw new IllegalArgumentException("Target must not be null.");
        }
        String key = key();
        if (key == null) {
            picasso.cancel(target);
            // A missing source is reported as a failure to both listener and target, with no
            // exception.
            notifyListener(null, false);
            target.onLoadFailed(null, error(picasso.context));
            return;
        }
        Bitmap cached = readMemory(key);
        if (cached != null) {
            picasso.cancel(target);
            // The memory cache holds only bitmaps, so a GIF found there arrives as a still image.
            AnimatedDrawable resource = new BitmapResourceDrawable(cached);
            notifyListener(resource, true);
            target.onResourceReady(resource, Picasso.LoadedFrom.MEMORY);
            return;
        }
        target.onLoadStarted(placeholder(picasso.context));
        start(target, key, new Delivery() {
            @Override
            public void deliver(Bitmap bitmap, Picasso.LoadedFrom from) {
                target.onResourceReady(new BitmapResourceDrawable(bitmap), from);
            }

            // Only this delivery overrides deliverResult, so GIF bytes reach this target as a
            // playing drawable; the other into() methods get just the bitmap.
            @Override
            public void deliverResult(Result result) {
                target.onResourceReady(result.resource(), result.from);
            }

            @Override
            public void fail() {
                // The cause thrown by load() is not passed on; only this message is.
                target.onLoadFailed(new IOException("Cannot load " + model), error(picasso.context));
            }
        });
    }

    /** Tells the listener of a loaded resource, or of a failure when it is null. */
    private void notifyListener(AnimatedDrawable resource, boolean fromMemory) {
        if (listener == null) {
            return;
        }
        if (resource != null) {
            listener.onResourceReady(resource, model, fromMemory);
        } else {
            listener.onException(model);
        }
    }

    /** Loads the image into the caches without showing it. */
    public void fetch() {
        // A prefetch with no source tells the listener of a failure and loads nothing.
        final String key = key();
        if (key == null) {
            notifyListener(null, false);
            return;
        }
        Bitmap cached = readMemory(key);
        if (cached != null) {
            notifyListener(new BitmapResourceDrawable(cached), true);
            return;
        }
        // Not bound to any holder, so later requests do not cancel it. The result goes only to the
        // memory cache and the listener.
        picasso.executor.submit(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    result = loadReported(key);
                    picasso.memoryCache.put(key, result.bitmap);
                } catch (IOException | RuntimeException ignored) {
                    // 预取失败不影响调用方
                }
                // The listener is told on the main thread, as in start().
                if (listener != null) {
                    final Result done = result;
                    picasso.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null result means the load threw, which reaches the listener as
                            // onException.
                            notifyListener(done != null ? done.resource() : null, false);
                        }
                    });
                }
            }
        });
    }

    /** Loads the image on the calling thread (not the main thread). */
    public Bitmap get() throws IOException {
        // Calls load() directly, so the load and response listeners are not told. IO failures
        // reach the caller.
        String key = key();
        if (key == null) {
            return null;
        }
        Bitmap cached = readMemory(key);
        if (cached != null) {
            return cached;
        }
        Result result = load(key);
        picasso.memoryCache.put(key, result.bitmap);
        return result.bitmap;
    }

    /**
     * Says how each kind of target shows a result; the default deliverResult drops GIF data and
     * passes only the bitmap.
     */
    private interface Delivery {
        void deliver(Bitmap bitmap, Picasso.LoadedFrom from);

        default void deliverResult(Result result) {
            deliver(result.bitmap, result.from);
        }

        void fail();
    }

    private static final class Result {
        final Bitmap bitmap;
        final Picasso.LoadedFrom from;
        /** The source data when it is a GIF, so that the resource can play it. */
        final byte[] gifData;

        Result(Bitmap bitmap, Picasso.LoadedFrom from) {
            this(bitmap, from, null);
        }

        Result(Bitmap bitmap, Picasso.LoadedFrom from, byte[] gifData) {
            this.bitmap = bitmap;
            this.from = from;
            this.gifData = gifData;
        }

        /**
         * Each call builds a new drawable; a GIF one decodes its Movie again.
         */
        AnimatedDrawable resource() {
            return gifData != null ? new GifResourceDrawable(bitmap, gifData) : new BitmapResourceDrawable(bitmap);
        }
    }

    /**
     * Order matters: bind() records the key and cancels the holder's previous request, and
     * attach() stores the future only if the holder is still bound to this key, so a later bind()
     * or cancel() can interrupt it.
     */
    private void start(final Object holder, final String key, final Delivery delivery) {
        picasso.bind(holder, key);
        Future<?> future = picasso.executor.submit(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    result = loadReported(key);
                    // The memory cache is keyed by the full key, so differently sized or
                    // transformed versions of one source are kept apart.
                    picasso.memoryCache.put(key, result.bitmap);
                } catch (IOException | RuntimeException e) {
                    // Every IO or runtime failure, including a transformation returning null,
                    // becomes a null result and is delivered as fail().
                    result = null;
                }
                final Result done = result;
                picasso.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops results the holder no longer waits for. If a view asked for A and
                        // then B, A's post finds B bound and returns without touching the view.
                        if (!picasso.isBound(holder, key)) {
                            return;
                        }
                        // Clears the binding before delivering, so the holder no longer refers to
                        // this finished request.
                        picasso.unbind(holder, key);
                        if (listener != null) {
                            // The listener is told before the target, as with memory hits.
                            notifyListener(done != null ? done.resource() : null, false);
                        }
                        if (done != null) {
                            delivery.deliverResult(done);
                        } else {
                            delivery.fail();
                        }
                    }
                });
            }
        });
        picasso.attach(holder, key, future);
    }

    private Bitmap readMemory(String key) {
        // NO_CACHE skips memory reads too, but the loaded bitmap is still written to memory
        // afterwards.
        if (networkPolicies.contains(NetworkPolicy.NO_CACHE)) {
            return null;
        }
        return picasso.memoryCache.get(key);
    }

    private Drawable placeholder(Context context) {
        // noPlaceholder() overrides both forms of placeholder.
        if (noPlaceholder) {
            return null;
        }
        if (placeholderDrawable != null) {
            return placeholderDrawable;
        }
        return placeholderResId != 0 ? context.getResources().getDrawable(placeholderResId, context.getTheme()) : null;
    }

    private Drawable error(Context context) {
        if (errorDrawable != null) {
            return errorDrawable;
        }
        return errorResId != 0 ? context.getResources().getDrawable(errorResId, context.getTheme()) : null;
    }

    /** The cache key of the result: source, size, scaling and transformations; null without a source. */
    String key() {
        if (uri == null && resourceId == 0) {
            return null;
        }
        // A resource id of 7 with resize(100, 0), centerCrop and one transformation keyed blur
        // gives res:7, resize:100x0, centerCrop and blur on separate lines.
        StringBuilder key = new StringBuilder(uri != null ? uri.toString() : "res:" + resourceId);
        if (targetWidth > 0 || targetHeight > 0) {
            key.append("\nresize:").append(targetWidth).append('x').append(targetHeight);
        }
        if (centerCrop) {
            key.append("\ncenterCrop");
        }
        if (centerInside) {
            key.append("\ncenterInside");
        }
        // Transformations are appended in the order they are applied, so the same ones in another
        // order make another key.
        for (Transformation transformation : transformations) {
            key.append('\n').append(transformation.key());
        }
        return key.toString();
    }

    private Result load(String key) throws IOException {
        boolean readDisk = !networkPolicies.contains(NetworkPolicy.NO_CACHE);
        boolean writeDisk = !networkPolicies.contains(NetworkPolicy.NO_STORE);
        // ALL keeps both the source and the result, SOURCE only the source, RESULT only the
        // result, and NONE neither.
        boolean keepSource = diskCacheStrategy == DiskCacheStrategy.ALL || diskCacheStrategy == DiskCacheStrategy.SOURCE;
        boolean keepResult = diskCacheStrategy == DiskCacheStrategy.ALL || diskCacheStrategy == DiskCacheStrategy.RESULT;
        // A stored result skips fetching, decoding, scaling and transformations; a file that fails
        // to decode falls through to a fresh load.
        if (readDisk && keepResult) {
            byte[] stored = readFile(cacheFile("result", key));
            if (stored != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(stored, 0, stored.length);
                if (bitmap != null) {
                    // No GIF bytes are kept here, so a result read from disk is always still.
                    return new Result(bitmap, Picasso.LoadedFrom.DISK);
                }
            }
        }
        Picasso.LoadedFrom from;
        byte[] data;
        // Resources and local uris both count as DISK loads.
        if (resourceId != 0) {
            data = readStream(picasso.context.getResources().openRawResource(resourceId));
            from = Picasso.LoadedFrom.DISK;
        } else {
            String scheme = uri.getScheme();
            // Only http and https go to the network; every other scheme is read locally.
            boolean remote = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            if (!remote) {
                data = readLocal(uri);
                from = Picasso.LoadedFrom.DISK;
            } else {
                File source = cacheFile("source", uri.toString());
                // The source file is read only when NO_CACHE is off and the strategy keeps
                // sources.
                data = readDisk && keepSource ? readFile(source) : null;
                from = Picasso.LoadedFrom.DISK;
                if (data == null) {
                    // OFFLINE fails only when no usable disk copy exists.
                    if (networkPolicies.contains(NetworkPolicy.OFFLINE)) {
                        throw new IOException("Not in the disk cache and the request is offline: " + uri);
                    }
                    data = download(uri);
                    from = Picasso.LoadedFrom.NETWORK;
                    if (writeDisk && keepSource) {
                        // The raw bytes are stored before decoding, so they are kept even if
                        // decoding then fails.
                        writeFile(source, data);
                    }
                }
            }
        }
        Bitmap bitmap = decode(data);
        if (bitmap == null) {
            throw new IOException("Cannot decode the image of " + (uri != null ? uri : "resource " + resourceId));
        }
        // Scaling comes before the transformations, so they work on the resized bitmap.
        bitmap = applyTransformations(scale(bitmap));
        if (writeDisk && keepResult) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the stored result keeps the transformed pixels, including
            // transparency.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            writeFile(cacheFile("result", key), out.toByteArray());
        }
        // The GIF bytes travel with the decoded first frame so the drawable can play the full
        // animation.
        return new Result(bitmap, from, GifResourceDrawable.isGif(data) ? data : null);
    }

    private byte[] readLocal(Uri source) throws IOException {
        String scheme = source.getScheme();
        // A uri without a scheme is treated as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return readStream(new FileInputStream(source.getPath()));
        }
        // Any other scheme, such as content, is opened through the ContentResolver.
        InputStream in = picasso.context.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        return readStream(in);
    }

    /** Status code of the last download on this thread, for the response listeners. */
    private static final ThreadLocal<Integer> lastResponseCode = new ThreadLocal<>();

    /**
     * load(), telling Picasso's load listeners of the outcome and then, for a download, its
     * response listeners of the HTTP response.
     */
    private Result loadReported(String key) throws IOException {
        long begin = System.currentTimeMillis();
        // Pool threads are reused, so the previous load's status code is cleared; otherwise a load
        // that made no download would report an old response.
        lastResponseCode.remove();
        Map<String, Object> input = new HashMap<>();
        Map<String, Object> output = new HashMap<>();
        // Resource requests have no uri, so the model's text is reported instead.
        String url = uri != null ? uri.toString() : String.valueOf(model);
        output.put("transformedUrl", url);
        Result result;
        try {
            result = load(key);
        } catch (IOException | RuntimeException e) {
            // On failure the load listeners are told first, then the response listeners (for an
            // HTTP error the code was already stored), and the exception is rethrown.
            input.put("totalDuration", System.currentTimeMillis() - begin);
            output.put("errorMsg", String.valueOf(e.getMessage()));
            for (ImageLoadListener listener : Picasso.loadListeners) {
                listener.onLoadFailed(input, output);
            }
            tellResponseListeners(url);
            throw e;
        }
        input.put("totalDuration", System.currentTimeMillis() - begin);
        // Only downloads count as 0; disk, local and resource loads all report 1.
        output.put("cacheType", result.from == Picasso.LoadedFrom.NETWORK ? 0 : 1);
        for (ImageLoadListener listener : Picasso.loadListeners) {
            listener.onLoadSucceeded(input, output);
        }
        tellResponseListeners(url);
        return result;
    }

    /** Tells the response listeners of the HTTP response of the last download on this thread, if any. */
    private static void tellResponseListeners(String url) {
        Integer code = lastResponseCode.get();
        if (code != null) {
            ImageResponse response = new ImageResponse(url, code);
            for (ImageResponseListener listener : Picasso.responseListeners) {
                listener.onResponse(response);
            }
        }
    }

    /**
     * Connecting may take up to 15 s and each read up to 20 s.
     */
    private static byte[] download(Uri source) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(source.toString()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(20000);
        try {
            int code = connection.getResponseCode();
            // Stored before the status check, so failed responses are reported too.
            lastResponseCode.set(code);
            // Anything outside 2xx, such as 304 or 404, fails the load.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + source);
            }
            return readStream(connection.getInputStream());
        } finally {
            // Disconnects only after the body has been read fully or the request has failed.
            connection.disconnect();
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Subsampling is used only when both target sides are set.
        if (targetWidth > 0 && targetHeight > 0) {
            // The first pass reads only the image size, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            // Doubles the sample while the next halving still covers the target. For a 4000x3000
            // image and a 500x400 target, 8 would give 500x375, below 400, so the sample stays 4
            // and decodes 1000x750.
            while (options.outWidth / (sample * 2) >= targetWidth && options.outHeight / (sample * 2) >= targetHeight) {
                sample *= 2;
            }
            // Fresh options turn off bounds-only decoding for the real pass.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        if (config != null) {
            options.inPreferredConfig = config;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** Fits the bitmap to the resize() bounds: center-crop, center-inside or exact. */
    private Bitmap scale(Bitmap source) {
        if (targetWidth <= 0 && targetHeight <= 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // A side left at 0 keeps the aspect ratio: 1000x750 with resize(500, 0) gives 500x375.
        int outWidth = targetWidth > 0 ? targetWidth : Math.round(width * (targetHeight / (float) height));
        int outHeight = targetHeight > 0 ? targetHeight : Math.round(height * (targetWidth / (float) width));
        Matrix matrix = new Matrix();
        int x = 0;
        int y = 0;
        int cropWidth = width;
        int cropHeight = height;
        if (centerCrop) {
            // For 1000x750 into 400x400, the scale is max(0.4, 0.533) = 0.533, so the centred
            // 750x750 region at x = 125 is scaled to 400x400.
            float scale = Math.max(outWidth / (float) width, outHeight / (float) height);
            cropWidth = Math.min(width, Math.round(outWidth / scale));
            cropHeight = Math.min(height, Math.round(outHeight / scale));
            x = (width - cropWidth) / 2;
            y = (height - cropHeight) / 2;
            matrix.setScale(scale, scale);
        } else if (centerInside) {
            // Fits wholly inside the bounds: 1000x750 into 400x400 scales by 0.4 to 400x300.
            float scale = Math.min(outWidth / (float) width, outHeight / (float) height);
            matrix.setScale(scale, scale);
        } else {
            // With neither option, each axis is stretched to its target on its own.
            matrix.setScale(outWidth / (float) width, outHeight / (float) height);
        }
        Bitmap result = Bitmap.createBitmap(source, x, y, cropWidth, cropHeight, matrix, true);
        // createBitmap may return the source itself when nothing changes, so the source is
        // recycled only when a new bitmap was made.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    private Bitmap applyTransformations(Bitmap bitmap) {
        for (Transformation transformation : transformations) {
            Bitmap next = transformation.transform(bitmap);
            if (next == null) {
                // A null output fails the whole load; start() and fetch() catch this as a runtime
                // exception.
                throw new IllegalStateException("Transformation " + transformation.key() + " returned null.");
            }
            bitmap = next;
        }
        return bitmap;
    }

    private File cacheFile(String kind, String key) {
        // Results and sources sit under separate prefixes. Sources are keyed by uri alone, so
        // every size of one url shares a downloaded file.
        return new File(picasso.diskCacheDir, kind + "-" + md5(key));
    }

    /**
     * Gives 32 hex digits, two per digest byte; if hashing fails, the hex of the key's hashCode is
     * used instead.
     */
    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    private static byte[] readFile(File file) {
        // A missing or unreadable file counts as a cache miss rather than an error.
        if (!file.isFile()) {
            return null;
        }
        try {
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeFile(File file, byte[] data) {
        File dir = file.getParentFile();
        // If the cache directory cannot be created, the write is skipped.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // Writing to a temporary file and then renaming it means readers see either no file or a
        // complete one.
        File temp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(data);
        } catch (IOException e) {
            temp.delete();
            return;
        }
        if (!temp.renameTo(file)) {
            temp.delete();
        }
    }

    /**
     * Reads to the end in 8 KB chunks and closes the stream even when reading fails.
     */
    private static byte[] readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
