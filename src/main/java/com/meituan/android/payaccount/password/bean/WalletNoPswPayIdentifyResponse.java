package com.meituan.android.payaccount.password.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The server's answer once the password for no-password pay is checked; it is handed on to the
 * no-password pay settings page.
 */
@JsonBean
public class WalletNoPswPayIdentifyResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
