package com.meituan.msc.jse.bridge;

/** The context of one call from JS into a native module method. */
public class CallFunctionContext implements ICallFunctionContext {

    /** For calls whose result is not delivered to a JS callback. */
    public static final CallFunctionContext DO_NOTHING_CONTEXT = new CallFunctionContext();

    private final CallTrace trace = new CallTrace();

    @Override
    public CallTrace getTrace() {
        return trace;
    }
}
