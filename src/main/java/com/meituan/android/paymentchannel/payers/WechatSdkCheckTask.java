/*
 * Checks in the background whether the installed WeChat app reports a supported API level below a
 * fixed threshold, for WechatMiniProgramPayer. doInBackground treats any exception as not
 * outdated. When the result is true, onPostExecute shows a not-supported toast and sets element 0
 * of the caller's shared boolean array.
 */
package com.meituan.android.paymentchannel.payers;

import android.app.Activity;

import com.meituan.android.paybase.asynctask.PayAsyncTask;
import com.meituan.android.paybase.dialog.ToastUtils;
import com.meituan.retail.v.android.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class WechatSdkCheckTask extends PayAsyncTask<Void, Void, Boolean> {

    public final IWXAPI wxApi;
    public final Activity activity;
    public final boolean[] sdkOutdatedFlags;

    public WechatSdkCheckTask(IWXAPI iwxapi, Activity activity, boolean[] zArr) {
        wxApi = iwxapi;
        this.activity = activity;
        sdkOutdatedFlags = zArr;
    }

    @Override
    public final Boolean doInBackground(Void... voidArr) {
        try {
            return wxApi.getWXAppSupportAPI() < 570425345;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final void onPostExecute(Boolean isSdkOutdated) {
        // A false result leaves the shared flag untouched, so it keeps the false value the caller
        // set.
        if (isSdkOutdated) {
            ToastUtils.showToast(activity, activity.getString(R.string.paymentchannel__wechat__not_supported));
            sdkOutdatedFlags[0] = isSdkOutdated;
        }
    }
}
