package com.dianping.prenetwork;

import android.support.annotation.Keep;

@Keep

/**
 * 数据缓存策略
 * {@link #DEFAULT} 预加载结果缓存到内存中
 * {@link #UPDATE} 预加载结果额外保存到CIPStorage中
 * {@link #FOREVER} 预加载结果额外保存到CIPStorage中
 */
public enum PrefetchCacheMode {

    /**
     * Only UPDATE and FOREVER trigger the async CIPStorage save; ahead, await and rest times are
     * non-zero only for DEFAULT.
     */
    DEFAULT,
    UPDATE,
    FOREVER

}
