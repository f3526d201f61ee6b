/*
 * Singleton holding the ordered list of traces, oldest first, whose ids are joined into the chain
 * attached to every written report. addTrace appends a trace, resetTrace replaces the whole list
 * with one trace, removeTrace drops one, and truncateTraces removes everything after a given
 * trace. Each of these locks on the traces list. getTraceIdChain snapshots the list under the same
 * lock and builds the "#"-joined string outside it. generateTraceId makes a fresh id by hashing
 * the current time, a prefix and the value from UuidProvider.
 */
package com.meituan.retail.android.report.trace;

import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.common.android.utils.Md5Utils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.LinkedList;
import java.util.List;

public final class TraceStack extends BaseTraceStack {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Reused across calls to getTraceIdChain; it is created on first use and emptied at the start
     * of each call.
     */
    public StringBuffer traceIdBuilder;
    /**
     * Kept in insertion order and also used as the lock object for every mutation and snapshot in
     * this class.
     */
    public LinkedList<ITrace> traces;

    public static TraceStack getInstance() {
        return PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 14239068) ? (TraceStack) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 14239068) : Holder.instance;
    }

    public TraceStack() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 7068274)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 7068274);
        } else {
            this.traces = new LinkedList<>();
        }
    }

    public final void addTrace(ITrace trace) {
        if (PatchProxy.isSupport(new Object[]{trace}, this, changeQuickRedirect, 15784514)) {
            PatchProxy.accessDispatch(new Object[]{trace}, this, changeQuickRedirect, 15784514);
            return;
        }
        synchronized (this.traces) {
            this.traces.add(trace);
        }
    }

    public final String generateTraceId(String prefix) {
        // The long is concatenated as decimal text. Example: currentTimeMillis 1000 and prefix
        // "ab" hash the text "1000ab" followed by the UUID value.
        return PatchProxy.isSupport(new Object[]{prefix}, this, changeQuickRedirect, 14638178) ? (String) PatchProxy.accessDispatch(new Object[]{prefix}, this, changeQuickRedirect, 14638178) : Md5Utils.calcStringMd5(System.currentTimeMillis() + prefix + UuidProvider.getUuid());
    }

    public final void resetTrace(ITrace trace) {
        if (PatchProxy.isSupport(new Object[]{trace}, this, changeQuickRedirect, 1964758)) {
            PatchProxy.accessDispatch(new Object[]{trace}, this, changeQuickRedirect, 1964758);
            return;
        }
        synchronized (this.traces) {
            // Clearing and adding inside one lock means a snapshot never sees the empty list
            // between the two steps.
            this.traces.clear();
            this.traces.add(trace);
        }
    }

    public final void removeTrace(ITrace trace) {
        if (PatchProxy.isSupport(new Object[]{trace}, this, changeQuickRedirect, 12175755)) {
            PatchProxy.accessDispatch(new Object[]{trace}, this, changeQuickRedirect, 12175755);
            return;
        }
        synchronized (this.traces) {
            // LinkedList.remove(Object) removes only the first matching element; a trace not in
            // the list leaves it unchanged.
            this.traces.remove(trace);
        }
    }

    // Drops every trace above the given one
    public final void truncateTraces(ITrace trace) {
        List<ITrace> destroyedTraces;
        if (PatchProxy.isSupport(new Object[]{trace}, this, changeQuickRedirect, 6139778)) {
            PatchProxy.accessDispatch(new Object[]{trace}, this, changeQuickRedirect, 6139778);
            return;
        }
        synchronized (this.traces) {
            // Clearing a subList view removes those elements from the backing list. Example: for
            // [A, B, C, D] and trace B, index 1 makes subList(2, 4) hold C and D, leaving [A, B].
            // A trace not in the list leaves it untouched.
            int index = this.traces.indexOf(trace);
            if (index >= 0) {
                destroyedTraces = this.traces.subList(index + 1, this.traces.size());
            } else {
                destroyedTraces = null;
            }
            if (destroyedTraces != null) {
                destroyedTraces.clear();
            }
        }
    }

    // Joins the trace ids of all traces with "#"
    public final String getTraceIdChain() {
        Object[] traceArray;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 13167109)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 13167109);
        }
        // Created on first use; setLength(0) then discards the previous call's chain.
        if (this.traceIdBuilder == null) {
            this.traceIdBuilder = new StringBuffer();
        }
        this.traceIdBuilder.setLength(0);
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 12040930)) {
            traceArray = (Object[]) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 12040930);
        } else {
            traceArray = null;
            // The copy is taken under the lock, so the loop below calls getTraceId on each trace
            // without holding it. An empty list leaves traceArray null.
            synchronized (this.traces) {
                if (this.traces.size() > 0) {
                    traceArray = this.traces.toArray();
                }
            }
        }
        // No traces yields the empty string.
        if (traceArray == null) {
            return this.traceIdBuilder.toString();
        }
        for (int i = 0; i < traceArray.length; i++) {
            this.traceIdBuilder.append(((ITrace) traceArray[i]).getTraceId());
            // The separator goes only between ids: ids x, y, z give "x#y#z", and a single trace
            // gives just its id.
            if (traceArray.length - 1 != i) {
                this.traceIdBuilder.append("#");
            }
        }
        return this.traceIdBuilder.toString();
    }

    /**
     * Returns the live list, not a copy; every writer in this class locks on it before changing
     * it.
     */
    public final LinkedList<ITrace> getTraces() {
        return this.traces;
    }

    public static final class Holder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static TraceStack instance = new TraceStack();
    }
}
