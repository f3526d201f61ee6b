/*
 * Exercises three sources of Alita events that depend on sessions and time. SessionReceiver turns
 * a new_session broadcast into the engine's current session plus one session_update event on the
 * "alita" listener channel. AutoRunManager's loop timer and RepeatingTask post their work to the
 * main Looper. Robolectric's ShadowLooper advances that looper in virtual time, so the tests can
 * count runs per 1000 ms interval without waiting in real time.
 */
package com.sankuai.waimai.alita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sankuai.waimai.alita.core.event.AlitaEvent;
import com.sankuai.waimai.alita.core.event.AlitaEventListener;
import com.sankuai.waimai.alita.core.event.AlitaRealTimeEventCenter;
import com.sankuai.waimai.alita.core.event.autorunner.AutoRunManager;
import com.sankuai.waimai.alita.core.event.autorunner.RepeatingTask;
import com.sankuai.waimai.alita.platform.AlitaEngine;
import com.sankuai.waimai.alita.platform.SessionReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlitaSessionAndTimerTest {

    /** A new_session broadcast becomes the current session and a session_update event. */
    @Test
    public void newSessionIsAnnounced() {
        List<AlitaEvent> events = new ArrayList<>();
        AlitaEventListener listener = events::add;
        // The listener is added to the process-wide event center, so the finally block removes it
        // to stop it collecting events in later tests.
        AlitaRealTimeEventCenter.getInstance().addEventListener("alita", listener);
        try {
            AlitaEngine engine = AlitaEngine.getInstance();
            SessionReceiver receiver = new SessionReceiver(engine);
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("new_session", "s-42"));
            // sessionManager is read straight from the engine singleton, and the session set here
            // stays set after the test ends.
            assertEquals("s-42", engine.sessionManager.getCurrentSession());
            assertEquals(1, events.size());
            assertEquals("session_update", events.get(0).getEventType());
            assertEquals("s-42", events.get(0).getMsid());

            // An empty session or a null intent changes nothing.
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent());
            // A null intent must be tolerated without an exception.
            receiver.onReceive(RuntimeEnvironment.getApplication(), null);
            assertEquals(1, events.size());
            assertEquals("s-42", engine.sessionManager.getCurrentSession());
        } finally {
            AlitaRealTimeEventCenter.getInstance().removeEventListener("alita", listener);
        }
    }

    /** The loop timer sends loop_timer once per interval, the first one interval after start. */
    @Test
    public void loopTimerSendsOneEventPerInterval() {
        AutoRunManager manager = new AutoRunManager();
        List<AlitaEvent> events = new ArrayList<>();
        manager.addReceiver(events::add);
        manager.startLoopTimer(1000, new Handler(Looper.getMainLooper()));
        // Running only the work that is due now shows that start sends nothing: the first tick
        // waits a full interval.
        ShadowLooper.idleMainLooper();
        assertTrue(events.isEmpty());

        // Advancing the clock by exactly one interval fires one tick, and a second advance fires
        // the next. So ticks recur every 1000 ms, and after 2000 ms there are 2 events.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, events.size());
        assertEquals("loop_timer", events.get(0).getEventType());
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, events.size());

        manager.stopLoopTimer();
        // Three more intervals pass after stopLoopTimer with no new event, which shows that
        // stopping also drops the pending tick.
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, events.size());
    }

    /** A run that throws stops the repetition, and a later start runs the task again. */
    @Test
    public void repeatingTaskStartsAgainAfterAFailedRun() {
        int[] runs = new int[1];
        RepeatingTask task = new RepeatingTask(1000, new Handler(Looper.getMainLooper()), () -> {
            // Only the first run throws. runs counts every attempt, the failed one included.
            if (++runs[0] == 1) {
                throw new IllegalStateException("first run fails");
            }
        });
        // start returns true both before any run and after the failed run, so the exception left
        // the task able to start again.
        assertTrue(task.start());
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, runs[0]);

        assertTrue(task.start());
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, runs[0]);
        // Cancelling leaves no tick pending on the shared main looper for later tests.
        task.cancel();
    }
}
