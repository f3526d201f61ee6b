package com.meituan.msc.common.report;

/**
 * Adds its tags to a report entry before it is sent.
 */
public interface EntryDecorator {
    void fillEntry(ReportBuilder entryBuilder);
}
