/*
 * Defines an abstract report event and a timed subtype built from a name.
 */
package com.meituan.msc.modules.reporter;

public abstract class ReportEvent {

    public static final class TimedReportEvent extends ReportEvent {
        public TimedReportEvent(String name) {
            System.currentTimeMillis();
        }
    }
}
