/*
 * Plain mutable holder for three long values: a start, an end and an elapsed time.
 */
package com.sankuai.meituan.kernel.net.controller.impl;

public final class TimingInfo {
    public long startMillis;
    public long endMillis;
    public long elapsedMillis;
}
