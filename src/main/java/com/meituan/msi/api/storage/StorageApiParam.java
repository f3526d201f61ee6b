/*
 * Input for a storage call: a required key and its data as a raw JSON element.
 */
package com.meituan.msi.api.storage;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class StorageApiParam {

    @MsiParamChecker(required = true)
    public String key;

    public JsonElement data;
}
