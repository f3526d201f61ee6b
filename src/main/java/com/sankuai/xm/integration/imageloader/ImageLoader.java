/*
 * A Request gathers options by chaining, and into starts the load. It records the request as the
 * view's latest and sets the scale type and placeholder on the calling thread. It then reads and
 * rounds the bitmap on a two-thread pool and posts the result back to the main looper. Only the
 * request that is still latest for its view may set a picture, so a view reused for another
 * address doesn't show a stale one. read chooses network or file decoding by prefix and turns any
 * failure into null, which into shows as the error picture.
 */
package com.sankuai.xm.integration.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sankuai.xm.integration.imageloader.shape.RoundCornerShape;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM kit's picture loading: a request names a file path, file:// or http(s) URL; the view shows
 * the placeholder, then the picture (rounded when a corner shape is set), or the error picture when
 * it can't be read. Pictures are read off the main thread.
 */
public final class ImageLoader {
    /**
     * At most two pictures are read at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The latest request made for each view; touched on the main thread only. */
    private static final Map<ImageView, Request> LATEST = new WeakHashMap<>();

    private ImageLoader() {
    }

    public static Request load(String uri) {
        return new Request(uri);
    }

    public static final class Request {
        private final String uri;
        private int mode;
        private int placeholder;
        private int error;
        private int cornerRadius;

        Request(String uri) {
            this.uri = uri;
        }

        /** How the picture fills the view (1: crop to fill). */
        public Request mode(int mode) {
            this.mode = mode;
            return this;
        }

        public Request setMode(int mode) {
            return mode(mode);
        }

        public Request placeholder(int resId) {
            this.placeholder = resId;
            return this;
        }

        public Request setPlaceholder(int resId) {
            return placeholder(resId);
        }

        public Request setPlaceholderResource(int resId) {
            return placeholder(resId);
        }

        public Request error(int resId) {
            this.error = resId;
            return this;
        }

        public Request setErrorResource(int resId) {
            return error(resId);
        }

        public Request setError(int resId) {
            return error(resId);
        }

        /** 1: a circle, as avatars show. */
        public Request setShape(int shape) {
            // Integer.MAX_VALUE is capped in round at half the shorter side, which draws a circle
            // on a square picture.
            this.cornerRadius = shape == 1 ? Integer.MAX_VALUE : 0;
            return this;
        }

        public Request shape(RoundCornerShape shape) {
            // A null shape means no rounding.
            this.cornerRadius = shape == null ? 0 : shape.getRadius();
            return this;
        }

        public void into(View view) {
            // Any other kind of view is ignored and nothing is loaded.
            if (!(view instanceof ImageView)) {
                return;
            }
            final ImageView imageView = (ImageView) view;
            // into must run on the main thread, since the posted result reads the same
            // unsynchronized map. Recording the request before any work starts lets a later into
            // on this view replace it.
            LATEST.put(imageView, this);
            if (mode == 1) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (placeholder != 0) {
                imageView.setImageResource(placeholder);
            }
            // An empty or null address shows the error picture at once and starts no read.
            if (TextUtils.isEmpty(uri)) {
                showError(imageView);
                return;
            }
            EXECUTOR.execute(() -> {
                // read and round run on the pool thread and never touch the view.
                Bitmap bitmap = round(read(uri), cornerRadius);
                MAIN.post(() -> {
                    // A newer request has replaced this one for the view, so this result is
                    // dropped.
                    if (LATEST.get(imageView) != this) {
                        return;
                    }
                    // The entry is removed once served, so the map holds nothing for a view with
                    // no load pending.
                    LATEST.remove(imageView);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        showError(imageView);
                    }
                });
            });
        }

        private void showError(ImageView imageView) {
            // With no error resource the view keeps whatever it shows, such as the placeholder.
            if (error != 0) {
                imageView.setImageResource(error);
            }
        }
    }

    static Bitmap read(String uri) {
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    // Runs after the stream is closed, whether decoding succeeded or threw.
                    conn.disconnect();
                }
            }
            return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
        } catch (Exception e) {
            return null;
        }
    }

    static Bitmap round(Bitmap source, int radius) {
        // No bitmap or no radius returns the source unchanged.
        if (source == null || radius <= 0) {
            return source;
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source's pixels inside the rounded rectangle; outside it, the new
        // ARGB_8888 bitmap stays transparent.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The corner is capped at half the shorter side: a 200 by 100 picture with radius
        // MAX_VALUE gets corner 50, which gives fully round ends.
        float corner = Math.min(radius, Math.min(source.getWidth(), source.getHeight()) / 2f);
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), corner, corner, paint);
        return out;
    }
}
