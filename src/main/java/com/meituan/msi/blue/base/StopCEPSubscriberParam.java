package com.meituan.msi.blue.base;

import com.meituan.msi.annotations.MsiSupport;

/** Ends a container's event-pattern subscription. */
@MsiSupport
public class StopCEPSubscriberParam {
    public String containerID;
    public String subscriberID;
}
