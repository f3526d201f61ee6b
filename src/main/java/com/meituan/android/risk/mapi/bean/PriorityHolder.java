/*
 * Wraps a request priority in an untyped value field so it can be read back as a RequestPriority.
 */
package com.meituan.android.risk.mapi.bean;

import com.sankuai.meituan.common.net.request.RequestPriority;

/**
 * 请求优先级实体类
 */
public final class PriorityHolder {

    public String name;

    public Object value;

    public PriorityHolder(RequestPriority value) {
        this.value = value;
    }

    public PriorityHolder() {

    }

    public RequestPriority getPriority() {
        // The cast is unchecked, so a value of another type throws ClassCastException here; null
        // returns null.
        return (RequestPriority) value;
    }

}
