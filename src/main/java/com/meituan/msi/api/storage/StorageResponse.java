/*
 * Storage read result; data is an untyped Object, so it can hold a value of any shape.
 */
package com.meituan.msi.api.storage;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class StorageResponse {
    public Object data;
}
