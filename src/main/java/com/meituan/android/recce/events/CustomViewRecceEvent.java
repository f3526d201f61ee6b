/*
 * Wraps a subclass's name and eventData into one JSON string, rebuilt on every data() call.
 */
package com.meituan.android.recce.events;

import com.meituan.android.recce.utils.JSONUtil;

/**
 * Recce自定义View事件，事件id固定为166，
 * 将name()与eventData()包装为JSON（name、data两个属性）作为data传递。
 */
public abstract class CustomViewRecceEvent extends ViewRecceEvent {

    public CustomViewRecceEvent(int viewId) {
        super(viewId, 166);
    }

    public abstract String eventData();

    /**
     * Final, so subclasses supply only eventData and cannot change the JSON shape.
     */
    @Override
    final public String data() {
        return new JSONUtil.Builder().add("name", name()).add("data", eventData()).build().toString();
    }
}
