package com.meituan.msi.api.storage;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/** Arguments of batchGetStorage: the keys to read. */
@MsiSupport
public class BatchGetStorageParam {
    public List<String> keyList;
}
