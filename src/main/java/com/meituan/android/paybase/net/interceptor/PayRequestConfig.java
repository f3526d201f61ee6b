package com.meituan.android.paybase.net.interceptor;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * Remote settings of one pay request path ("pay_request_config"): its timeout in ms, 0 for the
 * request's own.
 */
@JsonBean
public class PayRequestConfig implements Serializable {

    private static final long serialVersionUID = 3189640211754127720L;

    private int timeout;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
