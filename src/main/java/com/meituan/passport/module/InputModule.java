package com.meituan.passport.module;

/**
 * An input whose state listeners register here.
 */
public interface InputModule {
    void register(FlagChangeListener listener);
}
