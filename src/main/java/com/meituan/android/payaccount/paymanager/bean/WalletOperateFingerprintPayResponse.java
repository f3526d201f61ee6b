package com.meituan.android.payaccount.paymanager.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The server's answer to turning fingerprint pay on: whether it is on, its message, and for soter
 * fingerprints the challenge the fingerprint key signs.
 */
@JsonBean
public class WalletOperateFingerprintPayResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean success;
    private String message;
    private String challenge;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getChallenge() {
        return challenge;
    }
}
