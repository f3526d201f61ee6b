package com.meituan.msi.api.storage;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/** Arguments of batchSetStorage: the keys and values to store, each as setStorage takes them. */
@MsiSupport
public class BatchSetStorageParam {
    public List<StorageApiParam> kvList;
}
