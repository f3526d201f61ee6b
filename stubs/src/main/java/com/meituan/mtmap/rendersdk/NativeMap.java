package com.meituan.mtmap.rendersdk;

/** Map renderer stand-in (not rebuilt): the native map a view draws through; it draws nothing. */
public class NativeMap {
}
