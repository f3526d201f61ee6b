/*
 * Storage summary: the stored keys as strings, the bytes in use now and the byte limit.
 */
package com.meituan.msi.api.storage;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

@MsiSupport
public class StorageInfoResponse {

    /**
     * keys
     */
    @MsiParamChecker(genericClass = String.class)
    public List<String> keys;
    /**
     * 当前占用空间，单位byte
     */
    public long currentSize;

    /**
     * 限制空间，单位byte
     */
    public long limitSize;
}
