/*
 * Contract for any object that can report the trace id it carries.
 */
package com.meituan.retail.android.report.trace;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ITrace {

    @Retention(RetentionPolicy.SOURCE)
    @interface Level {}

    String getTraceId();
}
