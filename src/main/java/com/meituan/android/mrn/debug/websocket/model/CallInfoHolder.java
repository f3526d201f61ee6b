package com.meituan.android.mrn.debug.websocket.model;

import com.facebook.react.bridge.ReadableArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The JS function call records JS logged for the debugger, kept for the developer tools. */
public final class CallInfoHolder {
    public static final List<ReadableArray> callInfos = new CopyOnWriteArrayList<>();

    private CallInfoHolder() {
    }
}
