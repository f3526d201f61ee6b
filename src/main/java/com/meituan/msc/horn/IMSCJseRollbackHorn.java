package com.meituan.msc.horn;

/**
 * Rollback switch of the JS engine layer, found through the ServiceLoader key
 * "msc_jse_rollback_horn_impl".
 */
public interface IMSCJseRollbackHorn {
    boolean isRollbackEnabled();
}
