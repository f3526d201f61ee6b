package com.meituan.msi.api.diskinfo;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * The getDiskInfo API: answers the device's and the app's disk figures through the context.
 */
public interface IGetDiskInfo extends IMsiApi {
    @MsiApiMethod(name = "getDiskInfo", response = DiskInfoResponse.class)
    void getDiskInfo(@NonNull IMsiContext ctx);
}
