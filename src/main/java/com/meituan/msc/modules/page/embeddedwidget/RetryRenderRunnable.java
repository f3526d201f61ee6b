/*
 * Stores the wrapper, attempt count, index, callback and render host of a render launch. When run,
 * it passes them to RenderTaskLauncher.launch unchanged, except remaining, which drops by one.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import com.meituan.msc.common.framework.LoadCallback;
import com.meituan.msc.modules.page.render.RenderHost;

/**
 * Launches the render task again with one attempt fewer remaining.
 */
public final class RetryRenderRunnable implements Runnable {
    public final EmbeddedWidgetWrapper holder;
    public final int remaining;
    public final int index;
    public final LoadCallback context;
    public final RenderHost renderHost;

    public RetryRenderRunnable(EmbeddedWidgetWrapper holder, int remaining, int index, LoadCallback context, RenderHost renderHost) {
        this.holder = holder;
        this.remaining = remaining;
        this.index = index;
        this.context = context;
        this.renderHost = renderHost;
    }

    @Override
    public void run() {
        // With remaining 3 the relaunch gets 2. The field is final, so running this object again
        // passes 2 again rather than counting down further.
        RenderTaskLauncher.launch(holder, remaining - 1, index, context, renderHost);
    }
}
