package com.meituan.msi.api.ipc;

public interface IpcCallback<T> {

    /**
     * Called only on the cross-process path, just before onSuccess.
     */
    void onStart();

    void onFail(String errorMsg);

    void onSuccess(T data);
}
