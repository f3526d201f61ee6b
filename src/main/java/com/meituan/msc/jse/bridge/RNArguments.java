package com.meituan.msc.jse.bridge;

/** Turns Java values into the native JS engine's argument lists. */
public final class RNArguments {

    private RNArguments() {
    }

    /** The values as a native argument list; the native engine is not part of this build. */
    public static NativeArray fromJavaArgs(Object[] args) {
        throw new UnsatisfiedLinkError("native JS engine not loaded");
    }
}
