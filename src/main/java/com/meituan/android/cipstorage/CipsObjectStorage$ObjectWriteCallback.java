/*
 * Completes putObject once MMKV reports the object key stored: on success it serializes the value
 * into the primary file, records whether that write worked in results[1], and deletes the
 * secondary path when it differs so only one copy remains. On failure nothing is written and
 * results[1] stays unchanged.
 */
package com.meituan.android.cipstorage;

import com.tencent.mmkv.MMKV;

import android.text.TextUtils;

import java.io.File;

public final class CipsObjectStorage$ObjectWriteCallback implements MMKV.ICallBack {
    public final boolean[] results;
    public final String primaryFile;
    public final StringSerializer serializer;
    public final Object value;
    public final String secondaryFile;

    public CipsObjectStorage$ObjectWriteCallback(boolean[] results, String primaryFile, StringSerializer serializer, Object value, String secondaryFile) {
        this.results = results;
        this.primaryFile = primaryFile;
        this.serializer = serializer;
        this.value = value;
        this.secondaryFile = secondaryFile;
    }

    @Override
    public final void callback(boolean isOk) {
        if (!isOk) {
            return;
        }
        this.results[1] = FileStringStore.writeString(CIPStorageGlobal.appContext, this.primaryFile, this.serializer.serializeAsString(this.value));
        if (!TextUtils.equals(this.primaryFile, this.secondaryFile)) {
            FileUtils.deleteTree(new File(this.secondaryFile));
        }
    }
}
