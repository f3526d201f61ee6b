package com.meituan.msi.fold;

/**
 * 用户视角的折叠状态：折叠屏/翻转屏共用 folded / halfFolded / expanded
 * <pre>
 *   - EXPANDED    展开
 *   - HALF_FOLDED 半折
 *   - FOLDED      完全折叠
 *   - UNKNOWN     无法判定（非折叠设备等）
 * </pre>
 */
public enum FoldStatus {
    EXPANDED("expanded"),
    HALF_FOLDED("halfFolded"),
    FOLDED("folded"),
    /**
     * UNKNOWN is the monitor's starting status, so the first known status always reaches
     * listeners.
     */
    UNKNOWN("unknown");

    private final String value;

    FoldStatus(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
