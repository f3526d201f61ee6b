/*
 * Fallback fragment used when no class is registered for a scene; it adds only a constant.
 */
package com.meituan.android.neohybrid.container;

/**
 * 场景未注册Fragment时使用的默认实现
 */
public class DefaultNeoFragment extends BaseNeoFragment {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }
}
