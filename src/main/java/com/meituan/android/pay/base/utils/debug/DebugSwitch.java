package com.meituan.android.pay.base.utils.debug;

/**
 * Reports whether a debug switch is on; getDebugSwitch casts its registry value to this type.
 */
public interface DebugSwitch {

    boolean isEnabled();
}
