/*
 * Stores an arbitrary object as JSON in shared storage, always under one fixed key with mode 1, as
 * an Rx Func1 whose string argument is unused. The value is captured by reference at construction
 * and serialized with a new Gson on each call, so it is stored as it is at call time.
 */
package com.meituan.retail.common.android.utils;

import com.dianping.titans.utils.StorageUtil;
import com.google.gson.Gson;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import rx.functions.Func1;

public final class SaveValueAction implements Func1<String, Boolean> {
    public final String key;
    public final int mode;
    public final Object value;

    public SaveValueAction(Object value) {
        this.key = "is_shown_msc_loading";
        this.value = value;
        this.mode = 1;
    }

    @Override
    public final Boolean call(String s) {
        Object[] objArr = {this.key, this.value, new Integer(this.mode), s};
        ChangeQuickRedirect changeQuickRedirect = StorageUtilProxy.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 12045766)) {
            return (Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 12045766);
        }
        // Example: a value of Boolean.TRUE is stored as the string "true", and a null value
        // becomes the string "null".
        StorageUtil.putSharedValue(AppInitManager.getAppContext(), this.key, new Gson().toJson(this.value), this.mode);
        return Boolean.TRUE;
    }
}
