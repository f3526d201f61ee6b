/*
 * Deprecated single-buffer trace: begin, end and instant build events with phases B, E and i and
 * append them to one EventBuffer, with no category routing and no gate. Each instance gets a
 * random traceId when it is constructed.
 */
package com.meituan.msc.util.perf;

import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.WebViewProgressView;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

@Deprecated
public final class LegacyPerfTrace implements PerfEventSink {

    public final EventBuffer events = new EventBuffer();
    public String traceId = UUID.randomUUID().toString();

    @Override
    public void clear() {
        MSCLogger.info("PerfTrace", "clearEvents");
        events.clear();
    }

    public final void begin(final String name) {
        beginWithArgs(name, null);
    }

    public void beginWithArgs(final String name, final ConcurrentHashMap<String, Object> args) {
        // The progress view is notified only on begin, and before the event is created, so the
        // event's timestamps are taken after the notification.
        WebViewProgressView.onTraceBegin();
        PerfEvent e = new PerfEvent(name, "B");
        if (args != null) {
            // With no args map, the event's args stay null.
            e.args = new JSONObject(args);
        }
        addEvent(e);
    }

    public final void end(final String name) {
        endWithArgs(name, null);
    }

    public void endWithArgs(final String name, final ConcurrentHashMap<String, Object> args) {
        PerfEvent e = new PerfEvent(name, "E");
        if (args != null) {
            e.args = new JSONObject(args);
        }
        addEvent(e);
    }

    public void instant(final String name) {
        addEvent(new PerfEvent(name, "i"));
    }

    public final void addEvent(final PerfEvent event) {
        events.add(event);
    }

    public List<PerfEvent> getEvents() {
        // Returns a copy, so callers can iterate while events are still being added.
        return events.snapshot();
    }

    public String getTraceId() {
        return traceId;
    }
}
