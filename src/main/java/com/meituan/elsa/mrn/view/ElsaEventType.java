/*
 * Names the events sent to JavaScript for resource and picture loading results. Each constant's
 * event name equals its own constant name.
 */
package com.meituan.elsa.mrn.view;

public enum ElsaEventType {
    onResourceLoadSuccess("onResourceLoadSuccess"),
    onResourceLoadFail("onResourceLoadFail"),
    onPicLoadSuccess("onPicLoadSuccess"),
    onPicLoadFail("onPicLoadFail");
    /**
        * 事件名称
        */
    private final String mJSEventName;

    ElsaEventType(String jsEventName) {
        mJSEventName = jsEventName;
    }

    /**
        * 获取事件名称
        */
    public final String getEventName() {
        return mJSEventName;
    }
}
