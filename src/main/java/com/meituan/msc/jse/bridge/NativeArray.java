package com.meituan.msc.jse.bridge;

/** An argument list held by the native JS engine. */
public abstract class NativeArray {
}
