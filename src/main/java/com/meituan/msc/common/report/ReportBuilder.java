package com.meituan.msc.common.report;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One metrics entry of a BaseReporter: a name, tags and a value. Made by BaseReporter.once
 * (sent once per name) or record (sent every time); send hands it back to its reporter.
 */
public class ReportBuilder {

    private final BaseReporter reporter;
    private final boolean realTime;
    private final String name;
    private final Map<String, Object> tags = new HashMap<>();
    private double value;

    public ReportBuilder(BaseReporter reporter, boolean realTime, String name) {
        this.reporter = reporter;
        this.realTime = realTime;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isRealTime() {
        return realTime;
    }

    public Map<String, Object> getTags() {
        return Collections.unmodifiableMap(tags);
    }

    public double getValue() {
        return value;
    }

    public ReportBuilder addCommonTags(Map<String, Object> commonTags) {
        return tags(commonTags);
    }

    public ReportBuilder tag(String key, Object tagValue) {
        if (key != null) {
            tags.put(key, tagValue);
        }
        return this;
    }

    public ReportBuilder addTag(String key, Object tagValue) {
        return tag(key, tagValue);
    }

    public ReportBuilder put(String key, Object tagValue) {
        return tag(key, tagValue);
    }

    public ReportBuilder tags(Map tagMap) {
        if (tagMap != null) {
            for (Object entry : tagMap.entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
                tag(String.valueOf(e.getKey()), e.getValue());
            }
        }
        return this;
    }

    public ReportBuilder withData(Map<String, Object> data) {
        return tags(data);
    }

    public ReportBuilder value(double newValue) {
        this.value = newValue;
        return this;
    }

    public ReportBuilder setValue(double newValue) {
        return value(newValue);
    }

    /** The value becomes the time passed since startTime (ms). */
    public ReportBuilder duration(long startTime) {
        return value(reporter.getCurrentTime() - startTime);
    }

    /** The value becomes the time passed since the reporter's mark point of this entry's name. */
    public ReportBuilder endMarkedDuration() {
        Long start = reporter.getMarkPointTime(name);
        if (start != null) {
            value(reporter.getCurrentTime() - start);
        }
        return this;
    }

    public ReportBuilder endDuration() {
        return endMarkedDuration();
    }

    public void send() {
        reporter.sendEntry(this, realTime);
    }

    public void sendValue() {
        send();
    }

    public void report() {
        send();
    }

    public void commit() {
        send();
    }

    /** Sends the entry at once, as a real-time entry. */
    public void sendImmediately() {
        reportRealTime();
    }

    public void reportRealTime() {
        reporter.sendEntry(this, true);
    }
}
