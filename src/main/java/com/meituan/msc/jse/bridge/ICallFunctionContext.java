package com.meituan.msc.jse.bridge;

/** The context of one call from the app's scripts into a module method, handed to methods that ask for it. */
public interface ICallFunctionContext {
    /** The time stamps the call passes on its way. */
    CallTrace getTrace();
}
