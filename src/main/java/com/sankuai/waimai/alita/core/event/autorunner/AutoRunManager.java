package com.sankuai.waimai.alita.core.event.autorunner;

import android.os.Handler;

import com.sankuai.waimai.alita.core.event.AlitaEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs bundles on events: it hands each event to its receivers, and its loop timer sends a
 * loop_timer event once per interval.
 */
public class AutoRunManager {

    /** Told how an automatic run ended. */
    public interface Listener {
    }

    public volatile Listener listener;
    public final List<EventListener2> receivers = new CopyOnWriteArrayList<>();
    public RepeatingTask loopTimer;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addReceiver(EventListener2 receiver) {
        if (receiver != null) {
            receivers.add(receiver);
        }
    }

    public void dispatch(AlitaEvent event) {
        if (event == null) {
            return;
        }
        for (EventListener2 receiver : receivers) {
            receiver.dispatch(event);
        }
    }

    /** Starts the loop timer; a running one is replaced. */
    public synchronized void startLoopTimer(long intervalMs, Handler handler) {
        stopLoopTimer();
        loopTimer = new RepeatingTask(intervalMs, handler, new AutoRunTask(this));
        loopTimer.start();
    }

    public synchronized void stopLoopTimer() {
        if (loopTimer != null) {
            loopTimer.cancel();
            loopTimer = null;
        }
    }
}
