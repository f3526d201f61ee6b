package androidx.fragment.app.strictmode;

import android.app.Application;

import com.meituan.android.common.horn2.HornController;
import com.meituan.android.common.horn2.HornRequestBuilder;
import com.meituan.android.screenshot.manager.ScreenShotMonitor;

/**
 * App helper class that the shrinker placed in this package: a runnable whose kind picks what it
 * does. Kind 3 registers the screenshot monitor's observer; kind 1 fetches a Horn request and
 * hands on its config.
 */
public final class b_2 implements Runnable {
    public final Object owner;
    public final Object arg;
    public final int kind;

    public b_2(Object owner, Object arg, int kind) {
        this.owner = owner;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 3) {
            ScreenShotMonitor.registerObserver((ScreenShotMonitor) owner, (Application) arg);
        } else if (kind == 1) {
            HornController.fetchAndDispatch((HornController) owner, (HornRequestBuilder) arg);
        }
    }
}
