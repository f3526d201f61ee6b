package com.meituan.android.cashier.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Tells the cashier the pay service is overloaded: the message to show and how long to wait (ms).
 */
@JsonBean
public class OverLoadInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean status;
    private String message;
    private long timeout;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public long getTimeout() {
        return timeout;
    }
}
