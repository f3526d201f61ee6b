package com.meituan.msc.jse.bridge;

/**
 * A map held by the native JS engine. The native engine is not rebuilt (see CatalystInstanceImpl):
 * nothing in this build makes one.
 */
public abstract class NativeMap {
}
