package com.meituan.msi.api.ipc;

/**
 * The answer of a call run in another process (CrossProcessCaller) or by a handler (IpcInvoker).
 * A failure arrives as onFail(String); a callback that wants it with a code overrides
 * onFail(int, String) instead, and gets code 0.
 */
public interface IpcCallback<T> {

    /**
     * Called only on the cross-process path, just before onSuccess.
     */
    default void onStart() {
    }

    default void onFail(String errorMsg) {
        onFail(0, errorMsg);
    }

    default void onFail(int code, String errorMsg) {
    }

    void onSuccess(T data);

    /** The type a cross-process answer is read as; null where the caller decodes it itself. */
    default Class<T> getResultClass() {
        return null;
    }
}
