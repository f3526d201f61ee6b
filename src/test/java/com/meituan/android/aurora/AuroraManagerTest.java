/*
 * Gives AuroraManager a set of Step tasks and records in ran the order in which their init bodies
 * finish. Each Step has an id, a thread choice, an anchor flag, a failure flag and the ids of the
 * tasks it must follow. Tasks are grouped by the opportunity number passed to addTask.
 * startOpportunity runs one group, while trigger runs the groups below its number and leaves later
 * groups to the idle dispatcher. Each test attaches the application first, because every Step
 * checks that init receives that same application.
 */
package com.meituan.android.aurora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuroraManagerTest {
    /**
     * Synchronized because async steps append from worker threads while the test thread reads the
     * list.
     */
    private final List<String> ran = Collections.synchronizedList(new ArrayList<>());

    /**
     * Every behaviour comes from the constructor arguments. The trailing names are the ids that
     * must finish before this step runs.
     */
    private class Step extends AuroraTask {
        final boolean async;
        final boolean anchor;
        final List<String> before;
        final boolean fails;

        Step(String id, boolean async, boolean anchor, boolean fails, String... before) {
            super(id);
            this.async = async;
            this.anchor = anchor;
            this.fails = fails;
            this.before = Arrays.asList(before);
        }

        @Override
        public void init(Application application) {
            assertEquals(RuntimeEnvironment.getApplication(), application);
            if (async) {
                try {
                    // The 20 ms pause makes an async step finish late, so a step that ran without
                    // waiting for its dependencies would be recorded first.
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
            }
            // Recorded before the throw, so a failing step's id still appears in ran.
            ran.add(taskId);
            if (fails) {
                throw new IllegalStateException("fails on purpose");
            }
        }

        @Override
        public boolean isAsyncTask() {
            return async;
        }

        @Override
        public boolean isAnchors() {
            return anchor;
        }

        @Override
        public List<String> getBeforeTaskNames() {
            return before;
        }
    }

    @Before
    public void attach() {
        AuroraManager.getInstance().attach(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opportunityRunsTasksAfterTheirDependenciesAndWaitsForAnchors() {
        AuroraManager manager = AuroraManager.getInstance();
        // Added in reverse: the order comes from the dependency names, across threads.
        manager.addTask(new Step("c", false, true, false, "b"), 10);
        // b follows a and fails; c follows b and is an anchor, so startOpportunity waits for it.
        manager.addTask(new Step("b", true, false, true, "a"), 10);
        manager.addTask(new Step("a", true, false, false), 10);
        // Opportunity 11 is never started here, so "later" must stay out of ran.
        manager.addTask(new Step("later", false, false, false), 11);

        manager.startOpportunity(10);

        // b throws, and c still runs after it; the anchor c is done when startOpportunity returns.
        assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<>(ran));
        // The failure is kept as an error record that names the task id and the exception class.
        assertTrue(AuroraReporter.errorRecords.toString().contains("b: java.lang.IllegalStateException"));
    }

    @Test
    public void triggerRunsEarlierOpportunitiesAndLeavesLaterOnesToIdleTime() {
        AuroraManager manager = AuroraManager.getInstance();
        manager.addTask(new Step("home", false, false, false), 20);
        manager.addTask(new Step("idle1", false, false, false), 40);
        manager.addTask(new Step("idle2", false, false, false, "idle1"), 40);

        // 30 lies above opportunity 20 and below 40, so home runs now and the two tasks of 40 wait
        // for idle time.
        manager.trigger(30);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        assertEquals("home", ran.get(0));

        assertEquals(Arrays.asList("home"), new ArrayList<>(ran));
        // What the main looper does when its queue runs empty: one task per idle call.
        IdleTaskDispatcher idle = AuroraScheduler.idleHandler;
        // The loop counts queueIdle calls until one returns false. A count of 1 means the first
        // call already returned false, with both idle1 and idle2 in ran afterwards.
        int calls = 1;
        while (idle.queueIdle()) {
            calls++;
        }
        assertEquals(1, calls);
        assertEquals(Arrays.asList("home", "idle1", "idle2"), new ArrayList<>(ran));
    }

    @Test
    public void idleTasksRunNowAfterTheirDependenciesWhenNoOpportunityIsLeft() throws InterruptedException {
        AuroraManager manager = AuroraManager.getInstance();
        // Added before its dependency, so the order has to come from the before names; both steps
        // return true from isIdleEligible.
        manager.addTask(new Step("idleLate", false, false, false, "idleEarly") {
            @Override
            public boolean isIdleEligible() {
                return true;
            }
        }, 50);
        manager.addTask(new Step("idleEarly", true, false, false) {
            @Override
            public boolean isIdleEligible() {
                return true;
            }
        }, 50);

        manager.trigger(50);
        // Polls up to 200 times, 5 ms apart (about a second), running the main looper each round,
        // because idleEarly is async and finishes on another thread.
        for (int i = 0; i < 200 && !(ran.contains("idleEarly") && ran.contains("idleLate")); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // indexOf gives -1 when an id is missing, so the first check proves that idleEarly ran and
        // the second puts it before idleLate.
        assertTrue(ran.indexOf("idleEarly") >= 0 && ran.indexOf("idleEarly") < ran.indexOf("idleLate"));
    }
}
