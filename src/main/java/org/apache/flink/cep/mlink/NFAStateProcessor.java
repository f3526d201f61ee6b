package org.apache.flink.cep.mlink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Stack;

import org.apache.flink.cep.common.FlinkRuntimeException;
import org.apache.flink.cep.common.tuple.Tuple2;
import org.apache.flink.cep.mlink.bean.BaseEvent;
import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.nfa.ComputationState;
import org.apache.flink.cep.nfa.DeweyNumber;
import org.apache.flink.cep.nfa.NFA;
import org.apache.flink.cep.nfa.NFAState;
import org.apache.flink.cep.nfa.State;
import org.apache.flink.cep.nfa.StateTransition;
import org.apache.flink.cep.nfa.StateTransitionAction;
import org.apache.flink.cep.nfa.aftermatch.AfterMatchSkipStrategy;
import org.apache.flink.cep.nfa.sharedbuffer.EventId;
import org.apache.flink.cep.nfa.sharedbuffer.NodeId;
import org.apache.flink.cep.nfa.sharedbuffer.SharedBufferAccessor;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.apache.flink.cep.time.TimerService;

/**
 * Drives the computation states of an NFAState for one event or one timestamp. The shared buffer
 * and the NFAState are passed in on each call; only the state map and the window are held.
 */
public final  class NFAStateProcessor<T extends BaseEvent> {

    public final Map<String, State<T>> states;

    public final long windowTime;

    public final boolean emitTimeouts;

    public PatternProcessor output;
    public NFAStateProcessor(
            PatternProcessor output,
            Collection<State> statesCollection,
            long windowTime
            ) {
        this.windowTime = windowTime;
        this.emitTimeouts = true;
        // States are keyed by l(); for duplicate keys the later state replaces the earlier one.
        // The map is wrapped unmodifiable after it is filled.
        final Map<String, State<T>> statesMap = new HashMap<>(4);
        for (State<T> state : statesCollection) {
            statesMap.put(state.l(), state);
        }
        this.states = Collections.unmodifiableMap(statesMap);
        this.output = output;
    }

    /**
     * Processes the next input event. If some of the computations reach a final state then the result of the pattern
     * match is returned.
     *
     * @param sharedBufferAccessor The SharedBuffer  for the current event.
     * @param nfa              the current state of the NFA.
     * @param event            The current event to be processed.
     * @param timestamp        The timestamp of the current event
     * @param skipStrategy     Skip strategy
     * @param timerService     the timer service
     * @return the collection of matched patterns (e.g. the result of computations which have
     *     reached a final state)
     * @throws Exception Thrown if the system cannot access the state.
     */
    public final Collection<Map<String, List<T>>> processEvent(
            SharedBufferAccessor<T> sharedBufferAccessor,
            NFAState nfa,
            T event,
            long timestamp,
            AfterMatchSkipStrategy skipStrategy,
            TimerService timerService) throws Exception {
        // try-with-resources releases the buffer entry registered for the event, even when
        // processing throws.
        try (final NFAStateProcessor<T>.ProcessingContext processingContext = new ProcessingContext(event, timestamp, sharedBufferAccessor)) {
            return processComputationStates(sharedBufferAccessor, nfa, processingContext, skipStrategy, timerService);
        }
    }

    /**
     * Prunes states assuming there will be no events with timestamp <b>lower</b> than the given
     * one. It cleares the sharedBuffer and also emits all timed out partial matches.
     *
     * @param sharedBufferAccessor the accessor to SharedBuffer object that we need to work upon
     *     while processing
     * @param nfa the current state of the NFA
     * @param timestamp timestamp that indicates that there will be no more events with lower
     *     timestamp
     * @return all timed outed partial matches
     * @throws Exception Thrown if the system cannot access the state.
     */
    public final Collection<Tuple2<Map<String, List<T>>, Long>> pruneTimedOutStates(
            SharedBufferAccessor<T> sharedBufferAccessor, NFAState nfa, long timestamp)
            throws Exception {
        List<Tuple2<Map<String, List<T>>, Long>> timeoutResult = new ArrayList<>();
        PriorityQueue<ComputationState> newComputationStates = new PriorityQueue<>(NFAState.d);
        for (final ComputationState computationState : nfa.b()) {
            final boolean isStartState = isStartState(computationState);
            // Start states never time out, and windowTime <= 0 turns timeouts off. The check is
            // inclusive: windowTime 10, g() 15 and timestamp 25 give 25 - 15 = 10 >= 10, so the
            // state times out.
            final boolean isTimeoutState = isStartState == false && windowTime > 0L && (timestamp - computationState.g()) >= windowTime;
            if (isTimeoutState) {
                // timed out stop states are dropped without being emitted or released
                if (!isStopState(computationState)) {
                    if (emitTimeouts) {
                        // Tuple2<Map<String,List<T>>, windowTime + startTimestamp>
                        final Tuple2<Map<String, List<T>>, Long> tuple2 = Tuple2.of(sharedBufferAccessor.l(getMatchedEvents(sharedBufferAccessor, computationState)), computationState.g() + windowTime);
                        timeoutResult.add(tuple2);
                    }
                    sharedBufferAccessor.u(computationState.e());
                    nfa.f();
                }
            } else {
                // keep the computation state that has not timed out
                newComputationStates.add(computationState);
            }
        }

        // The kept states replace the whole set; states that timed out are not carried over.
        nfa.e(newComputationStates);
        sharedBufferAccessor.b(timestamp);
        return timeoutResult;
    }

    /**
     * Creates the initial NFA state with one computation state for every start state.
     */
    public final NFAState createInitialNFAState() {
        // One computation state per start state; with no start states the NFAState starts empty.
        LinkedList<ComputationState> startingStates = new LinkedList<>();
        for (State<T> state : states.values()) {
            if (state.p()) {
                startingStates.add(ComputationState.a(state.l()));
            }
        }
        return new NFAState(startingStates);
    }

    /** The initial NFA state as the pattern processor holds it. */
    public final NFA getStartState() {
        return new NFA(createInitialNFAState().b());
    }

    /**
     * Checks if the state of the computation state is a start state.
     *
     * @return {@code true} if the {@code state} corresponds to the start state of the NFA. {@code
     *     false} otherwise.
     */
    public final boolean isStartState(ComputationState computationState) {
        // An unknown state name is an error rather than a false result.
        final State<T> state =  getState(computationState);
        if (state == null) {
            throw new FlinkRuntimeException(
                    "State " + computationState.d() + " does not exist in the NFA. NFA has states "
                            + states.values());
        }
        return state.p();
    }
    /**
     * Checks if the state of the computation state is a stop state, i.e. one that waits for a timer event.
     *
     * @return {@code true} if the {@code state} corresponds to a stop state of the NFA. {@code
     *     false} otherwise.
     */
    public final boolean isStopState(final ComputationState computationState) {
        final State<T> state =  getState(computationState);
        if (state == null) {
            throw new FlinkRuntimeException(
                    "State " + computationState.d() + " does not exist in the NFA. NFA has states "
                            + states.values());
        }
        return state.r();
    }
    /**
     * Advances every computation state by one event, schedules timer events for newly reached stop
     * states and returns the completed matches. nfa's computation states are replaced by
     * potentialMatches at the end.
     */
    public final Collection<Map<String, List<T>>> processComputationStates(
            SharedBufferAccessor<T> sharedBufferAccessor,
            NFAState nfa,
            final NFAStateProcessor<T>.ProcessingContext processingContext,
            AfterMatchSkipStrategy skipStrategy,
            TimerService timerService) throws Exception {

        PriorityQueue<ComputationState> potentialMatches = new PriorityQueue<>(NFAState.d);
        PriorityQueue<ComputationState> finalStates = new PriorityQueue<>(NFAState.d);

        List<ComputationState> timeOutStates = new ArrayList<>();

        for (ComputationState computationState : nfa.b()) {
            // a timer event only advances the stop state it was scheduled for, every other computation state is kept
            if (processingContext.event != null && processingContext.event.eventType == BaseEvent.EventType.Time) {
                if (getState(computationState).r() && processingContext.event.eventIdentity.equals(computationState.h())) {
                    // the timer event belongs to this computation state and is processed below
                } else {
                    potentialMatches.add(computationState);
                    continue;
                }
            }

            final ConditionContext context = new ConditionContext(sharedBufferAccessor, computationState);
            final T event = processingContext.event;
            final State<T> state =  getState(computationState);
            final Collection<StateTransition<T>> tmp = new ArrayList<>();
            // Depth-first walk from the current state over PROCEED edges whose condition accepts
            // the event; a null condition always accepts.
            final Stack<State<T>> traversalQueue =  new Stack<>();
            traversalQueue.push(state);
            int consumedTakeBurrow = 0;
            int consumedIgnore = 0;

            // collect the TAKE and IGNORE edges that are reachable over PROCEED edges and accept the event
            while (!traversalQueue.isEmpty()) {
                State<T> currentEntry = traversalQueue.pop();
                for (StateTransition<T> t : currentEntry.n()) {
                    try {
                        if (t.b() == null || t.b().filter(event, context)) {
                            switch (t.a()) {
                                case PROCEED:
                                    // stop states are not entered by proceeding
                                    if (t.f() == null || !t.f().r()) {
                                        traversalQueue.push(t.f());
                                    }
                                    break;
                                case IGNORE:
                                case TAKE:
                                    // an IGNORE loop on the current state is kept but not counted as a branch
                                    if (!(t.f().l().equals(state.l()) && t.a() == StateTransitionAction.IGNORE)) {
                                        if (StateTransitionAction.IGNORE == t.a()) {
                                            consumedIgnore++;
                                        } else if (StateTransitionAction.TAKE == t.a()) {
                                            consumedTakeBurrow++;
                                        }
                                    }
                                    tmp.add(t);
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // Checked exceptions from conditions are rethrown unchecked and abort the
                        // whole event.
                        throw new FlinkRuntimeException(e);
                    }
                }
            }
            // TAKE edges are numbered downward from consumedTakeBurrow - 1 to 0, and IGNORE edges
            // into other states take the numbers above them. For example, with 2 TAKE and 2
            // counted IGNORE edges, consumedStart is 1; the IGNORE edges get 1 + 2 = 3 and then 2,
            // and the TAKE edges get 1 and then 0, so every branch gets its own number.
            int consumedStart = Math.max(0, consumedTakeBurrow - 1);
            int consumed =  Math.max(0, consumedTakeBurrow - 1);
            final List<ComputationState> resultingComputationStates = new ArrayList<>();
            int ignoreToVisit = consumedIgnore;

            for (StateTransition<T> t : tmp) {
                // build the new computation states from the IGNORE and TAKE edges
                switch (t.a()) {
                    case IGNORE:
                        if (isStartState( computationState ) == false) {
                            final State<T> targetState = t.f();
                            final State<T> sourceState = getState(computationState);
                            final DeweyNumber version;
                            if (targetState.l().equals(sourceState.l())) {
                                // staying in the same state: the version is increased past all branches
                                int normalizedConsumed;
                                if( consumedTakeBurrow == 0 && consumedIgnore == 0) {
                                    normalizedConsumed = 0;
                                } else {
                                    normalizedConsumed = consumedIgnore + Math.max(1, consumedTakeBurrow);
                                }
                                version = computationState.h().b(normalizedConsumed);
                            } else {
                                // ignoring after a PROCEED opens a new stage
                                version = computationState.h().b(consumedStart + ignoreToVisit).a();
                                ignoreToVisit--;
                            }
                            addComputationState(sharedBufferAccessor, resultingComputationStates, t.f(), computationState.e(), version, computationState.g(), computationState.f());
                        }
                        break;
                    case TAKE:
                        // 消费目标边进行正常的状态转移
                        final State<T> sourceState = t.e();
                        final State<T> targetState = t.f();
                        final DeweyNumber currentVersion = computationState.h().b(consumed);
                        final DeweyNumber nextVersion = new DeweyNumber(currentVersion).a();
                        consumed--;
                        final NodeId previousEntry = computationState.e();
                        final String currentStateName = sourceState.l();

                        // The event is registered lazily on the first TAKE and the entry is shared
                        // by every computation state handled for this event.
                        // ProcessingContext.close() releases it once processing ends.
                        if( processingContext.bufferEntry == null ) {
                            // the event is registered in the shared buffer at most once
                            processingContext.bufferEntry = processingContext.accessor.o(processingContext.event, processingContext.timestamp);
                        }
                        NodeId currentEntry = sharedBufferAccessor.n(
                                currentStateName,
                                processingContext.bufferEntry,
                                previousEntry,
                                currentVersion
                        );
                        final long resultTimestamp;
                        final EventId resultEventBufferEntry;
                        // A TAKE from a start state begins a new partial match that starts at this
                        // event. Any other TAKE keeps the original start timestamp and start
                        // event, so the window is measured from the first event of the match.
                        if( isStartState( computationState ) ) {
                            resultTimestamp = processingContext.timestamp;
                            if( processingContext.bufferEntry == null ) {
                                processingContext.bufferEntry = processingContext.accessor.o(processingContext.event, resultTimestamp);
                            }
                            resultEventBufferEntry = processingContext.bufferEntry;
                        } else {
                            resultTimestamp = computationState.g();
                            resultEventBufferEntry = computationState.f();
                        }
                        addComputationState(sharedBufferAccessor, resultingComputationStates, targetState, currentEntry, nextVersion ,resultTimestamp, resultEventBufferEntry);

                        // look for a final or stop state reachable over PROCEED edges from the target state
                        final T currentEvent = processingContext.event;
                        final Stack<State<T>> stack = new Stack<>();
                        stack.push(targetState);
                        State<T> proceedState = null;
                            // The state reached over PROCEED gets the same node and version as the
                            // TAKE target, so both are alternatives for the same consumed event.
                            try {
                                search:
                                while (!stack.isEmpty()) {
                                    for (StateTransition<T> stateTransition : stack.pop().n()) {
                                        if (stateTransition.a() == StateTransitionAction.PROCEED) {
                                            if (stateTransition.b() == null || stateTransition.b().filter(currentEvent, context)) {
                                                if ( stateTransition.f().o() || stateTransition.f().r()) {
                                                    // the first final or stop state found is taken
                                                    proceedState = stateTransition.f();
                                                    break search;
                                                }
                                                stack.push(stateTransition.f());
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e1) {
                                throw new FlinkRuntimeException(e1);
                            }
                        if (proceedState != null) {
                            // PROCEED后的状态转换
                            addComputationState(sharedBufferAccessor, resultingComputationStates, proceedState, currentEntry, nextVersion ,resultTimestamp, resultEventBufferEntry);
                        }
                        break;
                }
            }

            // a start state stays active, its version increased past all branches
            if( isStartState(computationState)) {
                int consumedNormal;
                if( consumedTakeBurrow == 0 && consumedIgnore == 0) {
                    consumedNormal = 0;
                } else {
                    consumedNormal = consumedIgnore + Math.max(1, consumedTakeBurrow);
                }
                final DeweyNumber startVersion = computationState.h().b(consumedNormal);
                resultingComputationStates.add(ComputationState.b(computationState.d(), startVersion));
            }

            // The old node is released only after the new computation states have been built on
            // top of it.
            if (computationState.e() != null) {
                // release the shared entry referenced by the old computation state.
                sharedBufferAccessor.u(computationState.e());
            }

            // nfa.f() runs whenever the result differs from the input: no result, several results,
            // or one result not equal to the old state.
            if (resultingComputationStates.size() == 1) {
                ComputationState resultingComputationState = resultingComputationStates.iterator().next();
                if (!resultingComputationState.equals(computationState)) {
                    nfa.f();
                }
            } else if (resultingComputationStates.size() != 1) {
                nfa.f();
            }

            boolean keepPartialMatches = true;

            final List<ComputationState> statesToRetain = new ArrayList<>();

            for (ComputationState newComputationState : resultingComputationStates) {
                // check if the new computation state is a final state => found complete pattern
                // check if the new computation state discards the branch => partial pattern discarded
                // else, add new computation state in list of computation states to retain

                final State<T> targetState = getState( newComputationState );
                if(targetState == null) {
                    throw new FlinkRuntimeException(
                            "State "
                                    + newComputationState.d()
                                    + " does not exist in the NFA. NFA has states "
                                    + states.values());
                }
                if (targetState.o()) {
                    finalStates.add(newComputationState);
                } else {
                    final State<T>  preTargetState = getState( newComputationState );
                    if(preTargetState == null) {
                        throw new FlinkRuntimeException(
                                "State "
                                        + newComputationState.d()
                                        + " does not exist in the NFA. NFA has states "
                                        + states.values());
                    }
                    // Reaching such a state drops its own node at once and, through
                    // keepPartialMatches, drops every state retained from the same input state.
                    if( preTargetState.q() ) {
                        keepPartialMatches = false;
                        sharedBufferAccessor.u(newComputationState.e());
                    } else if (isStopState(newComputationState)) {
                        statesToRetain.add(newComputationState);
                        long currentTimeMillis = System.currentTimeMillis();
                        // a newly reached stop state gets a timer event scheduled
                        if( computationState.equals(newComputationState) == false) {
                            timeOutStates.add( newComputationState );
                        }
                    } else {
                        statesToRetain.add(newComputationState);
                    }
                }
            }

            if (keepPartialMatches) {
                potentialMatches.addAll(statesToRetain);
            } else {
                // the branch is discarded: release all retained computation states
                for (ComputationState retainedState : statesToRetain) {
                    sharedBufferAccessor.u(retainedState.e());
                }
            }
        }

        // Timer events are emitted after all computation states are processed, so the matched
        // events are read from the buffer state reached by this event.
        for (ComputationState tos : timeOutStates) {
            long now = System.currentTimeMillis();
            String version = Objects.toString(tos.h());

            // 寻找retain的State节点
            final State<T> preTargetState = getState(tos);
            // the matched events are needed to evaluate the dynamic delay
            final List<Map<String, List<EventId>>> MatchedEventsArray = sharedBufferAccessor.f(
                    tos.e(),
                    tos.h());
            // This assumes the stop state's node yields at least one match; an empty list throws
            // here.
            final Map<String, List<T>> af = sharedBufferAccessor.l(MatchedEventsArray.get(0));
            long delay = 0;
            // The delay comes from the expression when it yields a Number, with negative values
            // clamped to 0. Otherwise k() is used when it is not negative, else 0. For example, an
            // expression result of -5 gives 0, and k() = -1 gives 0.
            if( preTargetState.m() != null ) {
                BaseDataMeta delayDataMeta = preTargetState.m().a(null, new NamedMatchesCondition<>(af), null);
                if( delayDataMeta != null && delayDataMeta.e() != null && delayDataMeta.e() instanceof Number ) {
                    delay = ((Number)delayDataMeta.e()).longValue();
                    if( delay < 0 ) {
                        delay = 0;
                    }
                } else {
                    if( preTargetState.k() >= 0 ) {
                        delay = preTargetState.k();
                    }
                }
            } else if( preTargetState.k() >= 0 ){
                delay = preTargetState.k();
            }
            StreamData streamData = new StreamData();
            streamData.tm = System.currentTimeMillis();
            streamData.eventType = BaseEvent.EventType.Time;
            streamData.eventIdentity = tos.h();
            streamData.timeEventDelayDuration = delay;
            output.bufferEvent(streamData);
        }


        if (!finalStates.isEmpty()) {
            nfa.f();
        }

        // 将匹配成功的模式返回
        Collection<Map<String, List<T>>> result = new ArrayList<>();
        if (skipStrategy.b()) {
            nfa.a().addAll(finalStates);

            ComputationState earliestResult = nfa.a().peek();

            if (earliestResult != null) {
                while (earliestResult != null) {
                    ComputationState earliestPartialMatch = potentialMatches.peek();

                    // emit the final state unless an earlier partial match is still running
                    if ( earliestPartialMatch == null || NFAState.d.compare(earliestResult, earliestPartialMatch) <= 0
                    ) {
                        nfa.f();
                        nfa.a().poll();
                        List<Map<String, List<EventId>>> matches;
                        matches = sharedBufferAccessor.f(earliestResult.e(), earliestResult.h());
                        // The skip strategy prunes both the running partial matches and the queued
                        // final states before the match is converted and its node released.
                        skipStrategy.h(potentialMatches, matches, sharedBufferAccessor);
                        skipStrategy.h(nfa.a(), matches, sharedBufferAccessor);
                        result.add(sharedBufferAccessor.l(matches.get(0)));
                        // release the node of the emitted match
                        sharedBufferAccessor.u(earliestResult.e());
                        earliestResult = nfa.a().peek();
                    } else {
                        // there is a earlier match that is still going through computation, we have to wait
                        break;
                    }
                }

                // then cleanup partial matches
                Iterator<ComputationState> partialMatchIterator = nfa.b().iterator();
                while (partialMatchIterator.hasNext()) {
                    ComputationState nfaComputationState = partialMatchIterator.next();
                    if (nfaComputationState.f() != null
                            && potentialMatches.contains(nfaComputationState)) {
                        partialMatchIterator.remove();
                    }
                }
            }
        } else {
            // Without queuing, all final states are emitted at once in priority order, and each
            // node is released after its events are read.
            for (ComputationState computationState : finalStates) {
                List<Map<String, List<EventId>>> matches =
                        sharedBufferAccessor.f(
                                computationState.e(), computationState.h());
                result.add(sharedBufferAccessor.l(matches.get(0)));
                sharedBufferAccessor.u(computationState.e());
            }
        }

        nfa.e(potentialMatches);
        return result;
    }

    /**
     * A state with no node, or a node that yields no match, gives an empty map; otherwise the
     * check requires exactly one match.
     */
    public final Map<String, List<EventId>> getMatchedEvents(
            SharedBufferAccessor<T> sharedBufferAccessor, ComputationState computationState)
            throws Exception {
        final Map<String, List<EventId>> partialMatch;
        if (computationState.e() == null) {
            partialMatch = new HashMap<>();
        } else {
            final List<Map<String, List<EventId>>> match = sharedBufferAccessor.f(
                    computationState.e(), computationState.h());
            if (match.isEmpty()) {
                partialMatch = new HashMap<>();
            } else {
                org.apache.flink.cep.common.Preconditions.checkState(match.size() == 1);
                partialMatch = match.get(0);
            }
        }
        return partialMatch;
    }


    /**
     * The new state hangs on previousEntry, and i() is called on that node for every state added.
     */
    public final void addComputationState(
            SharedBufferAccessor<T> sharedBufferAccessor,
            List<ComputationState> computationStates,
            State<T> targetState,
            NodeId previousEntry,
            DeweyNumber version,
            long startTimestamp,
            EventId startEvent) throws Exception {
        ComputationState newComputationState;

        newComputationState =
                ComputationState.c(
                        targetState.l(),
                        previousEntry,
                        version,
                        startTimestamp,
                        startEvent);

        computationStates.add(newComputationState);

        sharedBufferAccessor.i(previousEntry);
    }

    /**
     * Holds the event being processed and registers it in the shared buffer at most once.
     * The registration is released when the context is closed.
     */
    public final class ProcessingContext implements AutoCloseable {
        public final SharedBufferAccessor<T> accessor;
        public long timestamp;
        public final T event;
        public EventId bufferEntry;

        public ProcessingContext(T event, long timestamp,
            SharedBufferAccessor<T> accessor) {
            this.event = event;
            this.timestamp = timestamp;
            this.accessor = accessor;
        }

        @Override
        public final void close() throws Exception {
            if (bufferEntry != null) {
                accessor.s(bufferEntry);
            }
        }

    }

    /**
     * The context used when evaluating this computation state.
     */
    public final class ConditionContext implements IterativeCondition.a_2<T> {

        /** The current computation state. */
        public ComputationState computationState;

        public SharedBufferAccessor<T> accessor;

        /** The matched events from the {@link #computationState} retrieved from {@link #accessor}.*/
        public LinkedHashMap<String, List<T>> eventsCache;

        public ConditionContext(
                SharedBufferAccessor<T> accessor,
                ComputationState computationState) {
            this.computationState = computationState;
            this.accessor = accessor;
        }

        @Override
        public final List<T> a(String name) throws Exception {
            org.apache.flink.cep.common.Preconditions.checkNotNull(name);

            // Matched events are loaded on the first lookup and reused for every later condition
            // on this state. The cast requires accessor.l() to return a LinkedHashMap.
            if (eventsCache == null) {
                this.eventsCache = (LinkedHashMap<String, List<T>>) accessor.l(
                        NFAStateProcessor.this.getMatchedEvents(accessor, computationState));
            }

            // An unmatched name gives null.
            return eventsCache.get(name);
        }
    }
    /**
     * Returns null for a name that is not in the map.
     */
    public final State<T> getState(ComputationState computationState) {
        return states.get(computationState.d());
    }
}
