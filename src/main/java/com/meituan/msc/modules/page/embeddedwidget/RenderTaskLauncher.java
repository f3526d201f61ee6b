package com.meituan.msc.modules.page.embeddedwidget;

import android.os.Handler;
import android.os.Looper;

import com.meituan.msc.common.framework.LoadCallback;
import com.meituan.msc.modules.page.render.RenderHost;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * Renders a same-layer widget: done once the web view handed the wrapper its widget; until then it
 * tries again after a short delay while attempts remain.
 */
public final class RenderTaskLauncher {

    /** The wait between two attempts (ms). */
    public static final long RETRY_DELAY = 100;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RenderTaskLauncher() {
    }

    @SuppressWarnings("unchecked")
    public static void launch(EmbeddedWidgetWrapper holder, int remaining, int index, LoadCallback callback,
                              RenderHost renderHost) {
        if (holder.hasWidget()) {
            callback.onSuccess(holder);
        } else if (remaining > 0) {
            MAIN.postDelayed(new RetryRenderRunnable(holder, remaining, index, callback, renderHost), RETRY_DELAY);
        } else {
            MSCLogger.info("RenderTaskLauncher", "no widget to render", index, holder.getTag());
            callback.onFail("widget " + index + " was not rendered", null);
        }
    }
}
