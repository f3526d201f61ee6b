/*
 * Result holder whose behaviour depends on its type.
 */
package com.dianping.sdk.pike.metrics;

public final class HttpResult {
    public final int type;

    public String msg;
    public int code;
    public Object data;

    public HttpResult(int type) {
        this.type = type;
        // Only type 1 starts with code -1; other types keep the default 0.
        if (type != 1) {
            return;
        }
        this.code = -1;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setData(PikeMetricsType data) {
        this.data = data;
    }

    @Override
    public final String toString() {
        // Only type 1 prints its code, message and data; any other type falls back to
        // Object.toString, which shows the class name and hash.
        switch (type) {
            case 1:
                return "HttpResult{code=" + this.code + ", msg='" + this.msg + "', data='" + this.data + "'}";
            default:
                return super.toString();
        }
    }
}
