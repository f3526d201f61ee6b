package com.meituan.android.payaccount.password.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The server's answer to unbinding a bank card: the message to show and, when the user still has
 * a page to see first, that page's link.
 */
@JsonBean
public class UnbindBankCardResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String message;
    private String url;

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
