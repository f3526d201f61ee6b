/*
 * Holds a typed result plus a raw extras map; the Object constructor casts unchecked and leaves
 * extras null.
 */
package com.meituan.msi.bean;

import java.util.Map;

/**
 * MSI 中使用的结果封装对象
 *
 * @param <T> 结果类型
 */
public final class ResultHolder<T> {
    public T data;

    public Map extras;

    public ResultHolder() {

    }

    public ResultHolder(Object data) {
        this.data = (T) data;
        this.extras = null;
    }

}
