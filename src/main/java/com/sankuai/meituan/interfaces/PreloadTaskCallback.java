package com.sankuai.meituan.interfaces;

/** Told about a submitted preload task by the reporter implementation that runs it. */
public interface PreloadTaskCallback {
}
