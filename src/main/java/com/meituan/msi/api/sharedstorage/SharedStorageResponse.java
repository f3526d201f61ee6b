/*
 * Shared storage result that holds its data as a single string.
 */
package com.meituan.msi.api.sharedstorage;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class SharedStorageResponse {

    public String data;
}
