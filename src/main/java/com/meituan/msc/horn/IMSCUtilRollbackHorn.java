package com.meituan.msc.horn;

/**
 * Rollback switch of MSC's utilities, found through the ServiceLoader key
 * "msc_util_rollback_horn_impl".
 */
public interface IMSCUtilRollbackHorn {
    boolean isRollbackEnabled();
}
