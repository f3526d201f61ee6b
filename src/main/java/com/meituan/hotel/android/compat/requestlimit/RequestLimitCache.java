/*
 * A mutable record of one component's request-limit state and the value type of
 * RequestLimitSetting's limitCache. It has no logic; callers read and write its public fields
 * directly.
 */
package com.meituan.hotel.android.compat.requestlimit;

import android.support.annotation.Keep;

@Keep
public class RequestLimitCache {

    /**
     * 组件id
     */
    public String id;

    public int testCount;

    public long testStartTime;

    public long delaytime;

    /**
     * 指针
     */
    public int pos, actualPos;

    /**
     * 最近一次操作时间
     */
    public long lastOperTime;

    public int[] limitTimeArray;

    public int limitTime;

    public int limitStrategy;

    public int componentType;

    public String componentName, bizName;

    protected String notice;
}
