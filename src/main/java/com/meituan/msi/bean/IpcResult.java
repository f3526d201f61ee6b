/*
 * A mutable holder with bean-style accessors. error starts false and data and message start null,
 * so a result left unset reads as a success with no data.
 */
package com.meituan.msi.bean;

import com.meituan.msi.annotations.MsiSupport;

/** What an IpcHandler gives: its data, or that it failed and why. */
@MsiSupport
public class IpcResult<T> {
    public T data;
    public boolean error;
    public String message;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
