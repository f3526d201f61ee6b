/*
 * Runs an NFA over incoming events and reports completed matches. Each matchEvent first prunes
 * timed-out partial matches and calls the timeout callback, then passes the event through
 * nfaFactory and hands the resulting matches to selectedFunction, up to maxMatches. Events given
 * to bufferEvent wait in pendingEvents under lock. On the next onEvent they go to a single-thread
 * scheduler and are matched after their own delay. sharedBuffer is always reached through
 * short-lived accessors that are closed after each step.
 */
package org.apache.flink.cep.mlink;

import com.meituan.android.common.aidata.utils.LogCollector;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.flink.cep.common.tuple.Tuple2;
import org.apache.flink.cep.mlink.bean.BaseEvent;
import org.apache.flink.cep.nfa.ComputationState;
import org.apache.flink.cep.nfa.NFA;
import org.apache.flink.cep.nfa.aftermatch.AfterMatchSkipStrategy;
import org.apache.flink.cep.nfa.sharedbuffer.SharedBuffer;
import org.apache.flink.cep.nfa.sharedbuffer.SharedBufferAccessor;
import org.apache.flink.cep.time.TimerService;

public final class PatternProcessor<IN extends BaseEvent> {

    /** 最大匹配次数，-1 表示不限制。 */
    public int maxMatches = -1;

    /**
     * Counts matches delivered to selectedFunction. Both matchEvent and emitMatches compare it
     * with maxMatches, and matchEvent may run on the caller's thread and on the timer thread.
     */
    public AtomicInteger matchCount = new AtomicInteger(0);

    public NFA nfa;

    public String key;

    public final AfterMatchSkipStrategy skipStrategy;
    public transient TimerContext timerContext;
    public transient SharedBuffer<IN> sharedBuffer;
    /**
     * Filled by bufferEvent and drained by onEvent; every access holds lock.
     */
    public ArrayList<BaseEvent> pendingEvents = new ArrayList();
    /**
     * Zero-length array used only as the monitor that guards pendingEvents.
     */
    public final byte[] lock = new byte[0];
    public NFAStateProcessor nfaFactory;
    public PatternSelectedFunction selectedFunction;
    public PatternTimeoutFunction timeoutFunction;
    /**
     * Delayed EventTimeoutTasks run one at a time on this one thread.
     */
    public ScheduledExecutorService timerExecutor =
            Jarvis.newSingleThreadScheduledExecutor("NFATimerThread");

    public PatternProcessor(
            Collection collection,
            long windowTime,
            AfterMatchSkipStrategy skipStrategy,
            PatternSelectedFunction selectedFunction,
            PatternTimeoutFunction timeoutFunction) {
        // The factory must exist first, because the start state in nfa comes from it; the factory
        // also receives this processor.
        this.nfaFactory = new NFAStateProcessor(this, collection, windowTime);
        this.nfa = this.nfaFactory.getStartState();
        this.skipStrategy = skipStrategy;
        this.timerContext = new TimerContext();
        this.sharedBuffer = new SharedBuffer<>();
        this.selectedFunction = selectedFunction;
        this.timeoutFunction = timeoutFunction;
    }

    public final void processTimeouts(NFA nfa, long timestamp) throws Exception {
        SharedBufferAccessor accessor;
        accessor = sharedBuffer.getAccessor();
        try {
            // Each returned Tuple2 stands for one timed-out partial match, and its f0 holds the
            // match map.
            ArrayList tuples = (ArrayList) nfaFactory.pruneTimedOutStates(accessor, nfa, timestamp);
            if (!tuples.isEmpty() && timeoutFunction != null) {
                for (Tuple2 localTuple : (ArrayList<Tuple2>) tuples) {
                    Map match = (Map) localTuple.f0;
                    // Called once per timed-out match; the match map is not passed, because
                    // timeout() takes no arguments.
                    timeoutFunction.timeout();
                }
            }
        } catch (Throwable error) {
            // If processing fails, the accessor is closed before the error is rethrown, and a
            // close failure is attached to it as a suppressed exception.
            try {
                throw error;
            } finally {
                try {
                    accessor.close();
                } catch (Throwable th) {
                    error.addSuppressed(th);
                }
            }
        }
        // Reached only on success, so the accessor is closed exactly once on either path.
        accessor.close();
    }

    public final String getKey() {
        return this.key;
    }

    public final void setMaxMatches(int maxMatches) {
        this.maxMatches = maxMatches;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void bufferEvent(IN t) {
        synchronized (lock) {
            pendingEvents.add(t);
        }
    }

    /** 匹配当前事件，然后按各自的延迟调度缓冲的事件。 */
    public final void onEvent(IN t) {
        matchEvent(t);
        ArrayList arr;
        synchronized (lock) {
            arr = new ArrayList(pendingEvents);
            pendingEvents.clear();
        }
        Iterator<?> iterator = arr.iterator();
        while (iterator.hasNext()) {
            Object pendingEvent = iterator.next();
            timerExecutor
                    .schedule(
                            new EventTimeoutTask(this, (BaseEvent) pendingEvent),
                            ((BaseEvent) pendingEvent).timeEventDelayDuration,
                            TimeUnit.MILLISECONDS);
        }
    }

    /** 将匹配结果交给 {@link PatternSelectedFunction}，超过最大匹配次数的结果被跳过。 */
    public final void emitMatches(Iterable mLink) throws Exception {
        if (this.selectedFunction != null) {
            Map map;
            for (Iterator iterator = mLink.iterator(); iterator.hasNext(); ) {
                map = (Map) iterator.next();
                if (maxMatches != -1 && this.matchCount.get() >= maxMatches) {
                    continue;
                }
                this.matchCount.getAndIncrement();
                this.matchCount.get();
                // The count passed is the value after incrementing, so the first delivered match
                // gets 1.
                selectedFunction.select(map, this.matchCount.get());
            }
        }
    }

    /**
     * Releases the buffer entry of each partial match that has a start event id, then removes
     * those matches from the NFA.
     */
    public final void removeFinished() {
        ArrayList finished = new ArrayList();
        Collection<ComputationState> partialMatches = this.nfa.getPartialMatches();
        SharedBufferAccessor accessor = this.sharedBuffer.getAccessor();
        Iterator<ComputationState> iterator = partialMatches.iterator();
        while (iterator.hasNext()) {
            ComputationState computationState = iterator.next();
            if (computationState.getStartEventId() != null) {
                try {
                    accessor.releaseNode(computationState.getPreviousBufferEntry());
                } catch (Exception e) {
                    // A failed release is ignored, and the state is still added to the list for
                    // removal.
                    ArrayList c = LogCollector.logs;
                }
                finished.add(computationState);
            }
        }
        // Removal waits until iteration over partialMatches has ended.
        partialMatches.removeAll(finished);
        try {
            accessor.close();
        } catch (Exception e) {
            ArrayList c = LogCollector.logs;
        }
    }

    public final void matchEvent(final IN t) {
        BaseEvent.EventType eventType = t.eventType;
        // Once the cap is reached, events are dropped without touching the NFA or timeouts.
        if (maxMatches != -1 && matchCount.get() >= maxMatches) {
            return;
        }
        // The same timestamp is used for pruning timeouts and for processing the event.
        long currentTime = System.currentTimeMillis();
        try {
            processTimeouts(nfa, currentTime);
            // try-with-resources closes the accessor even if processEvent or emitMatches throws.
            try (SharedBufferAccessor accessor = this.sharedBuffer.getAccessor()) {
                emitMatches(
                        nfaFactory.processEvent(
                                accessor, nfa, t, currentTime, this.skipStrategy, this.timerContext));
            }
            if (this.nfa.isStateChanged()) {
                this.nfa.resetStateChanged();
            }
        } catch (Exception e) {
            ArrayList arr = LogCollector.logs;
        }
    }

    /**
     * TimerService implementation with no members of its own; it is passed to processEvent on each
     * event.
     */
    public final class TimerContext implements TimerService {}
}
