package com.meituan.metrics;

import java.util.Map;

/**
 * 返回附加的 extra 信息。
 */
public interface MapProvider {
    /**
     * The map is raw, so the key and value types are not checked.
     */
    Map getExtras();
}
