/*
 * Writes a fixed key, value and mode to shared storage as an Rx Func1. The three values are
 * captured at construction. call ignores its string argument, stores them through
 * StorageUtil.putSharedValue with the application context, and returns Boolean.TRUE.
 */
package com.meituan.retail.common.android.utils;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import rx.functions.Func1;

public final class SaveSharedValueAction implements Func1<String, Boolean> {
    public final String key;
    public final int mode;
    public final String value;

    public SaveSharedValueAction(String key, String value, int mode) {
        this.key = key;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public final Boolean call(String s) {
        // The redirect check uses StorageUtilProxy's field and passes the captured fields together
        // with the unused input.
        Object[] objArr = {this.key, this.value, new Integer(this.mode), s};
        ChangeQuickRedirect changeQuickRedirect = StorageUtilProxy.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 15208543)) {
            return (Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 15208543);
        }
        StorageUtil.putSharedValue(AppInitManager.getAppContext(), this.key, this.value, this.mode);
        return Boolean.TRUE;
    }
}
