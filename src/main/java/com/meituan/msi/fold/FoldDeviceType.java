/*
 * Device form factors produced by the detector; each value string is what gets logged and
 * persisted, and readPersistedType maps it back.
 */
package com.meituan.msi.fold;

/**
 * 设备形态
 */
public enum FoldDeviceType {
    PHONE("phone"),
    /**
     * 折叠屏
     */
    FOLD("fold"),
    /**
     * 翻转屏
     */
    FLIP("flip"),
    PAD("pad"),
    /**
     * 三折设备
     */
    TRIFOLD("trifold");

    private final String value;

    FoldDeviceType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
