/*
 * Ranks request priority from UNKNOWN (0) up to VeryHigh (4), with each level exposing a fixed int
 * through getValue.
 */
package com.sankuai.meituan.common.net.request;

public enum RequestPriority {
    UNKNOWN(0),
    Low(1),
    Medium(2),
    High(3),
    VeryHigh(4);

    private final int value;

    RequestPriority(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
