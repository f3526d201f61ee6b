package com.tencent.mapsdk.internal;

/** Tencent map SDK stand-in (vendor SDK, not served): the service layer's request interfaces. */
public final class ft {
    private ft() {
    }

    /** The base of a service's request interface. */
    public interface a {
    }
}
