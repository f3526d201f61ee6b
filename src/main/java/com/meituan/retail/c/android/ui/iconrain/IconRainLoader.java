package com.meituan.retail.c.android.ui.iconrain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.meituan.retail.c.android.model.iconrain.IconRain;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Fetches the icons of a rain off the main thread and hands them, by url, to the caller on the main thread. */
public final class IconRainLoader {
    private static final String TAG = "IconRainLoader";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onLoaded(IconRain rain, Map<String, Bitmap> iconBitmaps);
    }

    private IconRainLoader() {
    }

    /** Icons that fail to load are left out; when none loads the callback is not called. */
    public static void load(final IconRain rain, final Callback callback) {
        if (rain == null || rain.icons == null || rain.icons.isEmpty()) {
            return;
        }
        EXECUTOR.execute(() -> {
            final Map<String, Bitmap> bitmaps = new HashMap<>();
            for (IconRain.Icon icon : rain.icons) {
                if (icon.iconUrl == null || bitmaps.containsKey(icon.iconUrl)) {
                    continue;
                }
                try (InputStream in = new URL(icon.iconUrl).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        bitmaps.put(icon.iconUrl, bitmap);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "icon not loaded: " + icon.iconUrl, e);
                }
            }
            if (!bitmaps.isEmpty()) {
                MAIN.post(() -> callback.onLoaded(rain, bitmaps));
            }
        });
    }
}
