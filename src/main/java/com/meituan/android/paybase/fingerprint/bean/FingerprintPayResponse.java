package com.meituan.android.paybase.fingerprint.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Fingerprint-pay part of the cash desk; passwordVerify is the password page it falls back to.
 */
@JsonBean
public class FingerprintPayResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private PasswordVerify passwordVerify;

    public PasswordVerify getPasswordVerify() {
        return passwordVerify;
    }
}
