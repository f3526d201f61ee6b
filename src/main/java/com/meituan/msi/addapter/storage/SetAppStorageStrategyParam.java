package com.meituan.msi.addapter.storage;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Parameter of the setAppStorageStrategy API: whether CIPStorage cleans automatically.
 */
@MsiSupport
public class SetAppStorageStrategyParam {
    public boolean autoCleanEnable;
}
