/*
 * Sends a push-token unbind request to the report service and only logs the outcome.
 * unbindPushToken gets the service interface from Networks, subscribes to the call on the io
 * scheduler, and attaches a callback. That callback writes either success or the error message
 * under the retail_account tag. Nothing is returned to the caller and nothing is retried, so
 * AccountInitializer cannot learn whether the unbind worked.
 */
package com.meituan.retail.core.android.init.account;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.meituan.retail.android.init.push.IPushTokenReportService;
import com.meituan.retail.core.android.network.ApiError;
import com.meituan.retail.core.android.network.NetworkCallback;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.common.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import rx.schedulers.Schedulers;

public final class PushTokenUnbinder {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void unbindPushToken(UnbindPushtokenModel unbindPushtokenModel) {
        Object[] objArr = new Object[]{unbindPushtokenModel};
        ChangeQuickRedirect changeQuickRedirect = PushTokenUnbinder.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 10148730)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 10148730);
            return;
        }
        // The subscription is not kept, so nothing here can cancel the request once it starts.
        Networks.getService(IPushTokenReportService.class).unbindPushtoken(unbindPushtokenModel).subscribeOn(Schedulers.io())
                .subscribe(new NetworkCallback<JsonElement>() {
                    @Override
                    public final void onFailure(@NonNull ApiError error) {
                        LogUtils.log("retail_account", "unbind failed: " + error.getErrorMessage());
                    }

                    @Override
                    public final void onSuccess(@Nullable JsonElement result) {
                        LogUtils.log("retail_account", "unbind successful");
                    }
                });
    }
}
