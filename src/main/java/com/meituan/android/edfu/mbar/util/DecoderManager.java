package com.meituan.android.edfu.mbar.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.loader.DynLoadConfig;
import com.meituan.android.loader.DynLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The code detector's native libraries and model. The libraries come through the dynamic loader
 * (downloaded first when missing); the model file is read once they are loaded. The dark callback
 * is told whether the detector can run (true) or not (false).
 */
public final class DecoderManager {
    public static final String MODEL_NAME = "mbar_detect_model";

    public static volatile Context context;
    public static volatile DarkCallback callback;
    public static volatile byte[] modelData;
    public static volatile boolean loaded;

    private DecoderManager() {
    }

    public static void setDarkCallback(DarkCallback darkCallback) {
        callback = darkCallback;
    }

    /** Loads the native libraries when they are on the device; false otherwise. */
    public static boolean loadLibrary() {
        if (!loaded && DynLoader.load("MNN") && DynLoader.load("MBarScannerV2")) {
            loaded = true;
        }
        return loaded;
    }

    public static boolean isInitialized(Context ctx) {
        return loaded && modelData != null;
    }

    /** Reads the model once the libraries are loaded, then tells the callback whether the detector can run. */
    public static void initialize(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
        if (!loaded && !loadLibrary()) {
            DynLoadConfig config = new DynLoadConfig();
            config.libraries = Arrays.asList("MNN", "MBarScannerV2");
            DynLoader.toggleDownload(new DynLoadCallback(System.currentTimeMillis()), config, false);
            return;
        }
        modelData = readModel(context);
        DarkCallback cb = callback;
        if (cb != null) {
            cb.onDarkChanged(modelData != null);
        }
    }

    /**
     * Drops the loaded model and loads it again for this context on the main thread, after the
     * caller has cancelled its earlier scan; the dark callback hears the result.
     */
    public static void release(Context ctx) {
        modelData = null;
        new Handler(Looper.getMainLooper()).post(() -> initialize(ctx));
    }

    private static byte[] readModel(Context ctx) {
        try (InputStream in = DynLoader.open(ctx, MODEL_NAME)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            MbarLogger.getInstance().reportError("model", e.getMessage());
            return null;
        }
    }

    /** Told whether the detector can run. */
    public interface DarkCallback {
        void onDarkChanged(boolean dark);
    }
}
