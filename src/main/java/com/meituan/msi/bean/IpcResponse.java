package com.meituan.msi.bean;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of an API call made in another process: its data, or that it failed (or ran degraded).
 */
@MsiSupport
public class IpcResponse<T> {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_DEGRADED = 2;

    public int status = STATUS_OK;
    public String errorMsg;
    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** Sets the data; the status (failed or degraded) set before stays. */
    public void setResult(T result) {
        data = result;
    }

    public void setNullResult() {
        setResult(null);
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isFail() {
        return status == STATUS_FAILED;
    }

    public void setFailed() {
        status = STATUS_FAILED;
    }

    public void markError() {
        setFailed();
    }

    public void markDegraded() {
        status = STATUS_DEGRADED;
    }
}
