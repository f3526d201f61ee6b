package com.meituan.msi.context;

/** A container's sampling of API reports: the rate it gives an API, out of 10000. */
public interface ApiSampleContext {
    /** The rate of scope/name out of 10000, or -1 when the container gives none. */
    int getSampleRate(String scope, String name);
}
