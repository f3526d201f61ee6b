package androidx.activity;

import com.meituan.metrics.traffic.TrafficTraceManager;

/**
 * The app's shrunk runnable holder that the shrinker put into this library package: its code picks
 * the call. The tree builds only code 4, the traffic trace manager's periodic save.
 */
public final class j implements Runnable {
    public final Object target;
    public final int code;

    public j(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public final void run() {
        if (code == 4) {
            TrafficTraceManager.runSaveTraceTask((TrafficTraceManager) target);
        }
    }
}
