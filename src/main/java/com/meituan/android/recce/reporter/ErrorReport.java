package com.meituan.android.recce.reporter;

/** An error that Recce's native host reports to the Java side. */
public class ErrorReport {
}
