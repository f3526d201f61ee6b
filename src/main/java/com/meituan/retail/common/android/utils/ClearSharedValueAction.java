/*
 * Clears one shared-storage entry as an Rx Func1: the incoming string is the key passed to
 * StorageUtil.clearShareValue with the application context, and the function returns Boolean.TRUE
 * once that call returns. The redirect check reads StorageUtilProxy's field, not one of its own.
 */
package com.meituan.retail.common.android.utils;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import rx.functions.Func1;

public final class ClearSharedValueAction implements Func1<String, Boolean> {
    public static final ClearSharedValueAction INSTANCE = new ClearSharedValueAction();

    @Override
    public final Boolean call(String s) {
        Object[] objArr = {s};
        ChangeQuickRedirect changeQuickRedirect = StorageUtilProxy.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 7511009)) {
            return (Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 7511009);
        }
        StorageUtil.clearShareValue(AppInitManager.getAppContext(), s);
        return Boolean.TRUE;
    }
}
