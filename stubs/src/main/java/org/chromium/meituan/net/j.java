package org.chromium.meituan.net;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

/** Builder of an engine (Cronet's CronetEngine.Builder). */
public abstract class j {
}
