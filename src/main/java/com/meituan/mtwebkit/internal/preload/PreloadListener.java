package com.meituan.mtwebkit.internal.preload;

/**
 * Waits on the kernel's preload; PreloadState keeps the listeners until it clears them.
 */
public interface PreloadListener {
}
