/*
 * A polling loop on its own thread that runs every five seconds and keeps its progress under keys
 * in a CIPStorageCenter. While no dump path is stored it compares the heap the runtime has
 * reserved with a threshold and calls dump; once a path exists it calls upload. The success
 * callback of upload sets the flag that ends the loop. Static state links these steps: dumpContext
 * gives dump its location, and isUploading keeps the loop from starting a second upload while one
 * is pending.
 */
package com.meituan.android.common.moon.function.cvs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.os.Environment;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.KiteUtils;
import com.meituan.android.common.moon.function.upload.FileUploader;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;

/**
 * Background watcher. When the reserved heap nears maxMemory it writes one hprof dump to app-private
 * storage and stores the path under "dumped". It uploads that file over Wi-Fi and stops once
 * "reported" is set.
 */
public class MemoryDumpUtils {
    /**
     * True from the moment upload is called until one of its callbacks resets it; the loop skips
     * uploading while it is set.
     */
    private static boolean isUploading;
    /**
     * Written by start before the thread begins, and read by dump to find the files directory.
     */
    private static volatile Context dumpContext;
    /**
     * Headroom in MB below maxMemory: a dump triggers once totalMemory passes maxMemory minus this
     * value.
     */
    private static int limit = 20; // 20MB

    private static void dump(CIPStorageCenter center) {
        try {
            // The file name is the current time in millis under files/memory/, so each dump gets a
            // new name.
            String path = dumpContext.getFilesDir().getAbsolutePath() + "/memory/";
            new File(path).mkdirs();
            path += System.currentTimeMillis() + ".hprof";
            System.err.println("MemoryDump ------> Memory dump started: " + path);
            Debug.dumpHprofData(path);
            // The path is stored only after dumpHprofData returns; if dumping throws, nothing is
            // stored and the loop may dump again on a later round.
            center.setString("dumped", path);
        } catch (Throwable t) {
            System.err.println("MemoryDump ------> Memory dump exception: " + t.getMessage());
        } finally {
            System.err.println("MemoryDump ------> Memory dump stopped");
        }
    }

    private static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Only an active Wi-Fi network counts; no network, another type or any exception gives
            // false.
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return info.isConnected();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    public static void start(Context context) {
        // A null context falls back to KiteUtils.getContext(); if that is null too, nothing
        // starts.
        if (context == null) {
            context = KiteUtils.getContext();
        }
        if (context == null) {
            return;
        }
        final Context appContext = context;
        dumpContext = appContext;
        // Each call starts a new thread, and the loop ends only when "reported" becomes true.
        Jarvis.newThread("Moon-MemoryDumpUtils", new Runnable() {
            @Override
            public void run() {
                CIPStorageCenter center = CIPStorageCenter.instance(appContext, "moon_memory_dump_config",
                        2);
                // E.g. a maxMemory of 512 MB gives a limitMb of 492, so a dump starts once the
                // reserved heap passes 492 MB; integer division drops partial megabytes.
                long limitMb = Runtime.getRuntime().maxMemory() / 1048576 - limit;
                while (!center.getBoolean("reported", false)) {
                    String path = center.getString("dumped", null);
                    System.err.println("MemoryDump ------> Path: " + path);
                    // A stored path means a dump exists, so no new dump is taken while the path
                    // stays stored.
                    if (path != null) {
                        System.err.println("MemoryDump ------> try to upload");
                        if (isUploading) {
                            System.err.println("MemoryDump ------> is uploading");
                        } else if (isWifiConnected(appContext)) {
                            System.err.println("MemoryDump ------> upload started");
                            try {
                                upload(center, path);
                            } catch (Throwable t) {
                                System.err.println("MemoryDump ------> upload exception: " + t.getMessage());
                            } finally {
                                System.err.println("MemoryDump ------> upload stopped");
                            }
                        }
                    } else {
                        long totalMb = Runtime.getRuntime().totalMemory() / 1048576;
                        if (totalMb > limitMb) {
                            System.err.println("MemoryDump ------> try to dump");
                            try {
                                dump(center);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                    try {
                        // An interrupt is only printed; the loop keeps polling.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                System.err.println("MemoryDump ------> exit");
            }
        }).start();
    }

    private static void upload(final CIPStorageCenter center, final String path) {
        // Set before the request so the polling loop does not start another upload while this one
        // is pending.
        isUploading = true;
        FileUploader.upload(path, new FileUploader.ReportCallback() {
            @Override
            public void onSuccess(String url) {
                // Set first so the loop stops at its next check even if deleting or reporting
                // below fails; "dumped" is left in storage.
                center.setBoolean("reported", true);
                isUploading = false;
                try {
                    new File(path).delete();
                    System.err.println("MemoryDump ------> Upload success");
                    BabelReporter2.report("moon", url);
                    Thread.sleep(500);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure keeps both keys, so the same file is uploaded again on a later round
                // with Wi-Fi.
                isUploading = false;
                System.err.println("MemoryDump ------> Upload failure: " + message);
            }
        });
    }

}
