/*
 * Runnable that acts on a JS instance by type: type 0 starts a keepAlive#appRoute tracer, and
 * every other type hands the instance to MSCPageView.handleJSInstance.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.jse.bridge.CatalystInstanceImpl;
import com.meituan.msc.jse.bridge.JSInstance;
import com.meituan.msc.modules.page.view.MSCPageView;

public final class JSInstanceRunnable implements Runnable {
    public final int type;
    public final JSInstance instance;

    public JSInstanceRunnable(JSInstance instance, int type){
        this.type = type;
        this.instance = instance;
    }

    @Override
    public final void run(){
        switch (type) {
            // Type 0 requires the instance to be a CatalystInstanceImpl, or the cast throws
            // ClassCastException.
            case 0:
                ((CatalystInstanceImpl) instance).startTracer("keepAlive#appRoute");
                break;
            default:
                MSCPageView.handleJSInstance(instance);
                break;
        }
    }
}
