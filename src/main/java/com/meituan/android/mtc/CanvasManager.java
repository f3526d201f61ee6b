/*
 * Wraps one game's MTCApiManager so NativeBridge can pass JS API calls and canvas event
 * subscriptions to it by plain delegation. It also holds the LogErrorListener that
 * NativeBridge.jsException notifies. The canvas field must be set before invoke, on or off is
 * called.
 */
package com.meituan.android.mtc;

import com.meituan.android.mtc.api.framework.MTCApiManager;
import com.meituan.android.mtc.log.LogErrorListener;

public final class CanvasManager {
    public MTCApiManager canvas;

    public LogErrorListener listener;


    /**
     * The result string goes back unchanged through NativeBridge.jsApiInvoke to its caller.
     */
    public final String invoke(String action, String parm) {
        return this.canvas.invoke(action, parm);
    }

    public final LogErrorListener getListener() {
        return listener;
    }

    public final void setListener(LogErrorListener ise) {
        this.listener = ise;
    }

    public final String on(String canvasEvent) {
        return this.canvas.onCanvas(canvasEvent);
    }

    public final String off(String canvasEvent) {
        return this.canvas.offCanvas(canvasEvent);
    }

    public final void onSurfaceWindowAvailable(){
        // 总会抛出 NullPointerException
        throw null;
    }

    public final void onSurfaceWindowDestroy(){
        // 总会抛出 NullPointerException
        throw null;
    }
}
