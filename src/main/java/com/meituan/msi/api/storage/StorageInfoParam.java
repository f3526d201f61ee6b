package com.meituan.msi.api.storage;

import com.meituan.msi.annotations.MsiSupport;

/** Arguments of getStorageInfo: none of its own. */
@MsiSupport
public class StorageInfoParam {
}
