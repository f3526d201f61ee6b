package com.meituan.msc.jse.bridge;

/** An instance of a JS engine that runs an app's service scripts. */
public interface JSInstance {
}
