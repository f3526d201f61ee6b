package com.meituan.msi.api.ipc;

import com.meituan.msi.bean.IpcResult;

/** Work IpcInvoker runs for a caller: its parameter, and the result it gives. Needs a public no-argument constructor. */
public interface IpcHandler<P> {
    IpcResult fetchResult(P param);

    P createParam();
}
