package com.meituan.msc.extern;

/**
 * The host's user center; it is the MSCUserCenter the container reads.
 */
public interface HostUserCenter extends MSCUserCenter {
}
