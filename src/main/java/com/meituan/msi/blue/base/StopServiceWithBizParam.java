package com.meituan.msi.blue.base;

import com.meituan.msi.annotations.MsiSupport;

/** Stops the data service a business started. */
@MsiSupport
public class StopServiceWithBizParam {
    public String bizName;
}
