package com.meituan.msc.modules.manager;

/** The promise a module method gets from the app's scripts: settled once, with a value or a failure. */
public interface ModulePromise {

    void resolve(Object value);

    void reject(Throwable error);
}
