package com.meituan.msi.bean;

import com.meituan.msi.annotations.MsiSupport;

/** A call sent to another process: the invocation class that handles it, and its data. */
@MsiSupport
public class IpcRequest<T> {
    public String invokerName;
    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getInvokerName() {
        return invokerName;
    }

    public void setInvokerName(String invokerName) {
        this.invokerName = invokerName;
    }
}
