package com.meituan.msc.jse.bridge;

/** A JS module that native code calls through a Java interface of the same name. */
public interface JavaScriptModule {
}
