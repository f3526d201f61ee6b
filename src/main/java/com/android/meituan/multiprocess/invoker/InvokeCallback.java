package com.android.meituan.multiprocess.invoker;

import com.android.meituan.multiprocess.exception.TypeTransferExecption;

/** Gets the result an invoker gave in the serving process. */
public interface InvokeCallback {
    void onResult(Object result) throws TypeTransferExecption;
}
