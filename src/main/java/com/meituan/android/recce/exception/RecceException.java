package com.meituan.android.recce.exception;

import java.util.Locale;

/** The kinds of inner Recce failure, each with the code and name that handlers and reports carry. */
public enum RecceException {
    INIT_SO_FAILED(1001),
    INIT_HOST_FAILED(1002),
    RECCE_SO_UN_AVAILABLE(1003),
    RECCE_CONTEXT_ERROR(1004),
    OFFLINE_RESOURCE_FAILED(1005),
    ROOT_VIEW_EMPTY(2001),
    UPDATE_VIEW_FAILED(2002),
    GUARDED_RUNNABLE_ERROR(2003),
    EVENT_DISPATCH_PANIC(3001);

    private final int code;

    RecceException(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    public String errorName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
