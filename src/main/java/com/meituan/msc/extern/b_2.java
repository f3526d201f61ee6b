package com.meituan.msc.extern;

/**
 * The host's user center under its shrunk name; it is the MSCUserCenter the container reads.
 */
public interface b_2 extends MSCUserCenter {
}
