/*
 * A unit of work: createParam builds the parameter, and handle answers it.
 */
package com.meituan.msi.api.ipc;

import com.meituan.msi.bean.IpcResponse;

public interface IpcInvocation<T, R> {

    T createParam();

    IpcResponse<R> handle(T param);
}
