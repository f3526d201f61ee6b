package com.meituan.android.loader;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.loader.impl.DynLoaderEnv;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Dynamic delivery of native libraries (type 1) and resource files (type 2). A delivered file
 * lives in the app's "dynloader" directory; a native library may also ship in the app's own
 * native library directory. Nothing is delivered here: the delivery server is not available, so
 * every download request fails and only files already on the device are found.
 */
public final class DynLoader {
    public static final int TYPE_LIB = 1;
    public static final int TYPE_ASSET = 2;

    private static volatile Context appContext;
    private static volatile DynLoaderEnv userEnv;
    private static volatile boolean loggedIn;

    private DynLoader() {
    }

    private static Context context(Context given) {
        if (given != null) {
            appContext = given.getApplicationContext() != null ? given.getApplicationContext() : given;
        }
        if (appContext == null) {
            try {
                appContext = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Throwable e) {
                // no application yet
            }
        }
        return appContext;
    }

    private static File file(Context context, String name, int type) {
        Context ctx = context(context);
        if (ctx == null || TextUtils.isEmpty(name)) {
            return null;
        }
        if (type == TYPE_LIB) {
            String fileName = "lib" + name + ".so";
            File delivered = new File(ctx.getDir("dynloader", Context.MODE_PRIVATE), fileName);
            if (delivered.isFile()) {
                return delivered;
            }
            String nativeDir = ctx.getApplicationInfo() != null ? ctx.getApplicationInfo().nativeLibraryDir : null;
            if (nativeDir != null) {
                File shipped = new File(nativeDir, fileName);
                if (shipped.isFile()) {
                    return shipped;
                }
            }
            return null;
        }
        File delivered = new File(ctx.getDir("dynloader", Context.MODE_PRIVATE), name);
        return delivered.isFile() ? delivered : null;
    }

    public static boolean available(Context context, String name, int type) {
        return file(context, name, type) != null;
    }

    public static boolean available(String name, int type) {
        return available(null, name, type);
    }

    /**
     * Loads the native library: the delivered or shipped file when there is one, else by name
     * from the system's library path. False when it can't be loaded.
     */
    public static boolean load(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            File lib = file(null, name, TYPE_LIB);
            if (lib != null) {
                System.load(lib.getAbsolutePath());
            } else {
                System.loadLibrary(name);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Opens a delivered resource file; null when it is not on the device.
     */
    public static InputStream open(Context context, String name) {
        File f = file(context, name, TYPE_ASSET);
        if (f == null) {
            return null;
        }
        try {
            return new FileInputStream(f);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The local store needs no set-up, so the callback is told at once.
     */
    public static void init(String business, LoadCallback callback) {
        context(null);
        if (callback != null) {
            callback.onInitFinished();
        }
    }

    /**
     * Whether a user is signed in when the loader starts; delivery rules may differ for users.
     */
    public static void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    /**
     * The app context and the user and app details (user id, uuid, channel) that requests carry.
     */
    public static void init(Context context, DynLoaderEnv env) {
        context(context);
        userEnv = env;
    }

    /**
     * Starts delivery of the configured files. Without a delivery server nothing is fetched;
     * files already on the device stay available.
     */
    public static void start() {
        context(null);
    }

    public static void registerInitListener(String business, LoadCallback callback) {
        init(business, callback);
    }

    public static void registerCallback(String business, LoadCallback callback) {
        init(business, callback);
    }

    /**
     * Asks the delivery server for the configured libraries. There is none, so the callback is
     * told that the download failed.
     */
    public static void toggleDownload(DynDownloadCallback callback, DynLoadConfig config, boolean wifiOnly) {
        if (callback != null) {
            callback.onDynDownloadFailure();
        }
    }
}
