package com.meituan.msi.blue.base;

import com.meituan.msi.annotations.MsiSupport;

/** Starts the data service a business needs. */
@MsiSupport
public class StartServiceWithBizParam {
    public String bizName;
}
