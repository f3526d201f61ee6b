package com.meituan.android.recce.events;

/** Gets the answer of a call that the root view ran on the bundle without waiting. */
public interface ExecuteCallback {
    void onResult(RecceEventResult result);
}
