/*
 * Collects device information off the main thread through PayAsyncTask. doInBackground computes
 * the installed-app flags and the root state, writes both to the storage that
 * DeviceInfo.loadDeviceInfo reads, and also collects channel info. It returns all three in a
 * DeviceInfo, which onPostExecute receives.
 */
package com.meituan.android.cashier.data.params;

import com.meituan.android.hybridcashier.utils.CashierUtils;
import com.meituan.android.pay.base.context.PayContextProvider;
import com.meituan.android.pay.base.utils.function.ValueConsumer;
import com.meituan.android.paybase.asynctask.PayAsyncTask;
import com.meituan.metrics.util.DeviceUtil;
import com.meituan.android.paymentchannel.utils.PaymentChannelUtils;

public final class DeviceInfoTask extends PayAsyncTask {

    public final ValueConsumer<DeviceInfo> callback = null;

    @Override
    public final Object doInBackground(Object[] objects) {
        DeviceInfo deviceInfo = new DeviceInfo();
        int installedApps = CashierUtils.getInstalledAppFlags(PayContextProvider.getApplicationContext2());
        // The value is persisted before the task returns, so a later loadDeviceInfo call can use
        // it without waiting for a new collection.
        com.alipay.sdk.m.l0.c_2.s().setInteger(DeviceInfo.KEY_INSTALLED_APPS, installedApps);
        deviceInfo.installedApps = installedApps;

        // Rooted devices are stored as 1 and others as 0, so a read of -1 in DeviceInfo can only
        // mean this line has not run yet.
        int rootFlag = DeviceUtil.isRooted() ? 1 : 0;
        // The flag is written as a string because DeviceInfo reads this key with getString and
        // parses it.
        com.alipay.sdk.m.l0.c_2.s().setString(DeviceInfo.KEY_ROOT, String.valueOf(rootFlag));
        deviceInfo.rootFlag = rootFlag;

        // Unlike the two flags, channel info is not written to this storage; DeviceInfo reads it
        // through PaymentChannelUtils.getCachedChannelInfo instead.
        deviceInfo.channelInfo = PaymentChannelUtils.collectChannelInfo(PayContextProvider.getApplicationContext2());
        return deviceInfo;
    }

    @Override
    public final void onPostExecute(Object result) {
        DeviceInfo deviceInfo = (DeviceInfo) result;
        if (callback != null) {
            callback.accept(deviceInfo);
        }
    }

}
