package com.meituan.passport.module;

/**
 * Hears a yes/no state of an input (has input, agreement checked) each time it changes.
 */
public interface FlagChangeListener {
    void onFlagChanged(boolean flag);
}
