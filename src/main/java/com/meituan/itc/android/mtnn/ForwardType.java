/*
 * Compute backends, each holding a fixed int code in the public type field.
 */
package com.meituan.itc.android.mtnn;

public enum ForwardType {
    FORWARD_CPU(0),
    FORWARD_OPENCL(3),
    FORWARD_AUTO(4),
    FORWARD_OPENGL(6),
    FORWARD_VULKAN(7);

    public int type;

    ForwardType(int type) {
        this.type = type;
    }
}
