/*
 * Keeps at most one pending tick per node in running, posted on a main-thread Handler.
 * startCountDown cancels any earlier count-down of the node, sets the variable at once and posts
 * the first tick one interval later. Each tick writes the new value and refreshes the whole tree
 * before it either posts itself again or finishes.
 */
package com.meituan.android.dynamiclayout.vdom.countdown;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.android.dynamiclayout.controller.event.Event;
import com.meituan.android.dynamiclayout.controller.event.EventScope;
import com.meituan.android.dynamiclayout.vdom.RootContext;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.meituan.android.dynamiclayout.vdom.service.EventService;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the count-downs of a tree's nodes: the variable the count-down names takes its initial
 * value, then moves by its step (or shows the time left to its deadline) every interval; at the
 * end the count-down sends its end action.
 */
public class CountDownService {
    private final RootContext rootContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<VNode, Runnable> running = new HashMap<>();

    public CountDownService(RootContext rootContext) {
        this.rootContext = rootContext;
    }

    public void startCountDown(final VNode node, final CountDownInfo info) {
        // The earlier count-down is cancelled even when no new one starts because the initial
        // value is null.
        cancelCountDown(node);
        Long initial = info.getInitialValue(null);
        if (initial == null) {
            return;
        }
        info.setVariable(rootContext.setVariable(info.getName(), initial));
        Runnable tick = new Runnable() {
            private long value = initial;

            @Override
            public void run() {
                boolean finished;
                // A positive deadline overrides the step: the value is the milliseconds left,
                // clamped at zero, and reaching zero finishes.
                if (info.getDeadlineMillis() > 0) {
                    value = info.getDeadlineMillis() - CountDownInfo.getCurrentTimeMillis(null);
                    finished = value <= 0;
                    value = Math.max(value, 0);
                } else {
                    value += info.getStep();
                    // For example, start 10 with step -1 and end 0 gives 9, 8 ... 0 and then
                    // stops, while start 0 with step 3 and end 10 goes 3, 6, 9, then overshoots to
                    // 12 and is clamped to 10.
                    finished = info.getStep() < 0 ? value <= info.getEnd() : value >= info.getEnd();
                    value = finished ? info.getEnd() : value;
                }
                rootContext.setVariable(info.getName(), value);
                rootContext.refresh();
                if (!finished) {
                    handler.postDelayed(this, info.getIntervalMillis());
                    return;
                }
                // The finished tick leaves running here, so a later cancelCountDown for the node
                // finds nothing to remove.
                running.remove(node);
                if (!TextUtils.isEmpty(info.getEndAction())) {
                    rootContext.getService(EventService.class).sendEvent(
                            new Event(info.getEndAction(), EventScope.GLOBAL, rootContext.getContext()));
                }
            }
        };
        running.put(node, tick);
        handler.postDelayed(tick, info.getIntervalMillis());
    }

    public void cancelCountDown(VNode node) {
        Runnable tick = running.remove(node);
        if (tick != null) {
            handler.removeCallbacks(tick);
        }
    }
}
