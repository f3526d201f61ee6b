package com.meituan.msi.blue.base;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/** Subscribes a container to event-pattern matches over the named features. */
@MsiSupport
public class StartCEPSubscriberParam {
    public String containerID;
    public String subscriberID;
    public List<String> featureArray;
}
