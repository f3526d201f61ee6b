package com.meituan.msc.jse.bridge;

/** Takes the exceptions that native module calls and the bridge's threads throw. */
public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
