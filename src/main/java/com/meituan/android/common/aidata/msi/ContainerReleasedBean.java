package com.meituan.android.common.aidata.msi;

/** The request of mrnContainerReleased: the container that is gone. */
public class ContainerReleasedBean {
    public String containerID;
}
