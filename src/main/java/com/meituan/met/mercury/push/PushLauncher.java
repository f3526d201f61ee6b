/*
 * Registers a single foreground/background listener per process and refreshes the push controller
 * for the given message each time the app returns to the foreground after having been in the
 * background. An empty message returns before the started flag is touched, so a later call with a
 * real message can still register.
 */
package com.meituan.met.mercury.push;

import android.text.TextUtils;

import com.meituan.met.mercury.load.core.ForegroundMonitor;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PushLauncher {

    public static final AtomicBoolean started = new AtomicBoolean(false);
    public static final AtomicBoolean inBackground = new AtomicBoolean(false);

    public static void start(final String message) {
        if (TextUtils.isEmpty(message)) return;

        // Only the first successful caller registers; later calls, even with a different message,
        // are ignored.
        if (started.compareAndSet(false, true)) {

            ForegroundMonitor.getInstance().addListener(new ForegroundMonitor.ForegroundListener() {
                @Override
                public final void onForeground() {
                    // 曾进入过后台，回到前台时刷新
                    if (inBackground.get()) {
                        PushController.getInstance(message).refresh();
                    }
                }

                @Override
                public final void onBackground() {
                    inBackground.set(true);
                }
            });
        }
    }
}
