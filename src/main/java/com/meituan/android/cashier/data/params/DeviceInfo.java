/*
 * Holds the root flag, the installed-apps flag and the channel info sent with cashier requests.
 * loadDeviceInfo answers at once from values stored by an earlier DeviceInfoTask run. It then
 * starts that task to collect fresh values in the background for later calls, while startCollect
 * only starts the task.
 */
package com.meituan.android.cashier.data.params;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.common.utils.NumberUtils;
import com.meituan.android.pay.base.context.PayContextProvider;
import com.meituan.android.pay.base.utils.function.ValueConsumer;
import com.meituan.android.paymentchannel.utils.PaymentChannelUtils;

public final class DeviceInfo {

    /**
     * These storage keys are shared with DeviceInfoTask, which writes under them the values that
     * loadDeviceInfo reads back.
     */
    static final String KEY_ROOT = "is_root";
    static final String KEY_INSTALLED_APPS = "installed_apps";

    public int rootFlag;
    public int installedApps;
    public String channelInfo;

    public static void loadDeviceInfo(ValueConsumer<DeviceInfo> consumer) {
        DeviceInfo deviceInfo = new DeviceInfo();

        CIPStorageCenter storage = com.alipay.sdk.m.l0.c_2.s();
        // -1 means nothing has been stored yet, for example on a first call made before any
        // collection task has finished.
        deviceInfo.installedApps = storage.getInteger(KEY_INSTALLED_APPS, -1);
        // The root flag is stored as a string and parsed back here; a missing or non-numeric value
        // yields -1.
        deviceInfo.rootFlag = NumberUtils.parseInt(storage.getString(KEY_ROOT, "-1"), -1);
        deviceInfo.channelInfo = PaymentChannelUtils.getCachedChannelInfo(PayContextProvider.getApplicationContext2());
        // 回调
        consumer.accept(deviceInfo);

        // 异步执行耗时信息采集
        new DeviceInfoTask().exe();
    }

    public static void startCollect() {
        new DeviceInfoTask().exe();
    }

    public final int getInstalledApps() {
        return installedApps;
    }

    public final int getRootFlag() {
        return rootFlag;
    }

    public final String getChannelInfo() {
        return channelInfo;
    }

}
