package com.meituan.msc.modules.manager;

/** Where a JSCallbackInvoker posts the delivery of a module's result. */
public interface CallbackExecutor {
    void execute(Runnable runnable);
}
