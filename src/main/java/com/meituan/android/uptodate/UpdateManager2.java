/*
 * Provides one lazily created, process-wide UpdateManager2 through double-checked locking; the
 * constructor only runs its setup calls and keeps no fields of its own.
 */
package com.meituan.android.uptodate;

import android.content.Context;
import android.os.Handler;

import com.sankuai.android.jarvis.Jarvis;

public final class UpdateManager2 {
    public static volatile UpdateManager2 instance;

    public UpdateManager2(Context context) {
        // new Handler() binds to the calling thread's Looper, so the first getInstance call must
        // come from a thread that has one.
        new Handler();
        Jarvis.newScheduledThreadPool("update-pool", 5);
        context.getApplicationContext();
    }

    public static UpdateManager2 getInstance(Context context) {
        // The volatile field plus the second null check under the lock make concurrent first
        // callers build only one object.
        if (instance == null) {
            synchronized (UpdateManager2.class) {
                if (instance == null) {
                    instance = new UpdateManager2(context);
                }
            }
        }
        return instance;
    }
}
