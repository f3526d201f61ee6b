/*
 * Checks that PatternProcessor turns state graphs into matches: each test builds State objects
 * linked by TAKE transitions, feeds StreamData through onEvent and records what comes back through
 * the match callback and the timeout callback. The first test uses a time window to drop a stale
 * partial match. The second uses a WAIT state, whose delayed timer event completes the match
 * without any further input.
 */
package org.apache.flink.cep.mlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.nfa.State;
import org.apache.flink.cep.nfa.StateTransitionAction;
import org.apache.flink.cep.nfa.aftermatch.AfterMatchSkipStrategy;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PatternProcessorTest {

    /**
     * Builds a condition that accepts an event only when its nm equals the given name; the context
     * argument is never read. Because the literal is the receiver of equals, an event whose nm is
     * null is rejected instead of throwing.
     */
    private static IterativeCondition<StreamData> named(final String nm) {
        return new IterativeCondition<StreamData>() {
            @Override
            public boolean filter(StreamData value, a_2<StreamData> context) {
                return nm.equals(value.nm);
            }
        };
    }

    /**
     * An event with only nm set, which is the only field the conditions in this class read.
     */
    private static StreamData event(String nm) {
        StreamData data = new StreamData();
        data.nm = nm;
        return data;
    }

    /** "a" then "b" is a match; an "a" left alone past the window times out and ends its match. */
    @Test
    public void matchesAndTimesOutPartialMatches() throws Exception {
        // Graph a -> b -> end: an "a" event moves from the start state to b, and a "b" event then
        // reaches the final state.
        State<StreamData> a = new State<>("a", State.Kind.START);
        State<StreamData> b = new State<>("b", State.Kind.NORMAL);
        State<StreamData> end = new State<>("end", State.Kind.FINAL);
        a.addTransition(StateTransitionAction.TAKE, b, named("a"));
        b.addTransition(StateTransitionAction.TAKE, end, named("b"));
        final List<Map<String, List<StreamData>>> matches = new ArrayList<>();
        final AtomicInteger timeouts = new AtomicInteger();
        // Window 500 and no skip after a match; each reported match map is stored, and each
        // timed-out partial match bumps the counter.
        PatternProcessor<StreamData> processor = new PatternProcessor<>(Arrays.asList(a, b, end), 500,
                AfterMatchSkipStrategy.noSkip(), (match, count) -> matches.add(match), timeouts::incrementAndGet);

        StreamData first = event("a");
        StreamData second = event("b");
        processor.onEvent(first);
        processor.onEvent(event("x"));
        processor.onEvent(event("a"));
        // Sleeping 600 ms outlasts the 500 window, so the "b" on the next line finds no open
        // partial match to extend.
        Thread.sleep(600);
        processor.onEvent(second);

        // The first "a" was dropped by the "x" between; the second timed out before "b" came.
        assertEquals(1, timeouts.get());
        assertEquals(0, matches.size());

        StreamData third = event("a");
        // A fresh "a" opens a new partial match; the "b" object already fed once is fed again to
        // close it.
        processor.onEvent(third);
        processor.onEvent(second);
        assertEquals(1, matches.size());
        assertEquals(Arrays.asList(third), matches.get(0).get("a"));
        assertEquals(Arrays.asList(second), matches.get(0).get("b"));
        // Only the "a" then "b" pair just above completed; the earlier partial matches that were
        // dropped or timed out add nothing here.
        assertEquals(1, processor.matchCount.get());
    }

    /** A state that waits goes on by the timer event that EventTimeoutTask matches after the delay. */
    @Test
    public void waitingStateGoesOnAfterItsDelay() throws Exception {
        State<StreamData> a = new State<>("a", State.Kind.START);
        State<StreamData> wait = new State<>("wait", State.Kind.WAIT);
        State<StreamData> end = new State<>("end", State.Kind.FINAL);
        wait.delay = 200;
        a.addTransition(StateTransitionAction.TAKE, wait, named("a"));
        // The null condition puts no test on the step out of wait; it is taken by the timer event
        // the state produces.
        wait.addTransition(StateTransitionAction.TAKE, end, null);
        final CountDownLatch matched = new CountDownLatch(1);
        final List<Map<String, List<StreamData>>> matches = new ArrayList<>();
        // Window 0 and no timeout callback, so only the delayed timer event can complete this
        // match.
        PatternProcessor<StreamData> processor = new PatternProcessor<>(Arrays.asList(a, wait, end), 0,
                AfterMatchSkipStrategy.noSkip(), (match, count) -> {
                    matches.add(match);
                    // The callback may run on another thread; counting down after the add means
                    // await returns only once the match is stored.
                    matched.countDown();
                }, null);

        StreamData first = event("a");
        long start = System.currentTimeMillis();
        processor.onEvent(first);
        // Right after onEvent the wait state is still pending, so nothing has been reported yet.
        assertEquals(0, matches.size());

        assertTrue(matched.await(5, TimeUnit.SECONDS));
        // The match cannot arrive before wait.delay, which is 200.
        assertTrue(System.currentTimeMillis() - start >= 200);
        assertEquals(Arrays.asList(first), matches.get(0).get("a"));
        StreamData timer = matches.get(0).get("wait").get(0);
        assertEquals(StreamData.EventType.Time, timer.eventType);
        assertEquals(200, timer.timeEventDelayDuration);
    }
}
