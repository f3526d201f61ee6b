package com.meituan.retail.android.report.trace;

/**
 * Base of the app's trace stacks. TraceStack is the process-wide one.
 */
public abstract class BaseTraceStack {
}
