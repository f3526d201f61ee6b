package com.meizu.cloud.pushsdk.util.reflect;

/**
 * The outcome of a reflective call: ok is set only when the call ran, value holds what it returned.
 */
public final class ReflectResult<T> {
    public boolean ok;
    public T value;
}
