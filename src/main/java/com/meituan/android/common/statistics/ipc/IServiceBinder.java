package com.meituan.android.common.statistics.ipc;

import android.os.IInterface;

/** The statistics leader process's service: one request in, one response out. */
public interface IServiceBinder extends IInterface {
    DataResponse sendData(DataRequest request);
}
