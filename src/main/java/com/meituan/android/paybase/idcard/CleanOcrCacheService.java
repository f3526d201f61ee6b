package com.meituan.android.paybase.idcard;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

/**
 * Deletes the card photos the ID-card photo flow left in the cache (the compressed photos and the
 * camera's shots) once the flow ends, off the main thread, then stops.
 */
public class CleanOcrCacheService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        File cache = getCacheDir();
        new Thread(() -> {
            clean(cache);
            stopSelf(startId);
        }, "clean-ocr-cache").start();
        return START_NOT_STICKY;
    }

    static void clean(File cache) {
        File[] shots = cache.listFiles((dir, name) -> name.startsWith("pay_ocr_"));
        File[] compressed = new File(cache, "identifycard_compress").listFiles();
        for (File[] files : new File[][]{shots, compressed}) {
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
