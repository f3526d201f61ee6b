/*
 * Empty marker interface that the frame renderer accepts and casts before use.
 */
package com.dianping.animated.base;

public interface BitmapPool {}
