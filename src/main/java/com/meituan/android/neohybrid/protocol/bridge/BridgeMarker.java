package com.meituan.android.neohybrid.protocol.bridge;

/**
 * Has no members; implementing it only tags a type.
 */
public interface BridgeMarker {
    // 标记接口
}
