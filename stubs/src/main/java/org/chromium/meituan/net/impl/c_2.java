package org.chromium.meituan.net.impl;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

/** A finished request's response as the engine hands it to the metrics adaptor. */
public abstract class c_2 extends org.chromium.meituan.net.y {
}
