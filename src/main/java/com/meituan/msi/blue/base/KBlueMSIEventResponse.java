package com.meituan.msi.blue.base;

import com.meituan.msi.annotations.MsiSupport;

/** An event the blue (on-device data) layer sends the page: its type and content. */
@MsiSupport
public class KBlueMSIEventResponse {
    public String eventType;
    public Object content;
}
