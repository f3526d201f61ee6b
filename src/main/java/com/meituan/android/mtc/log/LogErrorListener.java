/*
 * Callback contract with a single no-argument hook, error(), for reporting a failure.
 */
package com.meituan.android.mtc.log;

public interface LogErrorListener {

    void error();
}
