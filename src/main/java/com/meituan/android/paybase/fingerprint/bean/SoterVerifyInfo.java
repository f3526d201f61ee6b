package com.meituan.android.paybase.fingerprint.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The server's check of a soter fingerprint signature: whether fingerprint pay is now on, the
 * message to show, and the soter status reported when it is not.
 */
@JsonBean
public class SoterVerifyInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean openFingerprintPaySuccess;
    private String pageMessage;
    private int soterVerifyStatus;

    public boolean isOpenFingerprintPaySuccess() {
        return openFingerprintPaySuccess;
    }

    public String getPageMessage() {
        return pageMessage;
    }

    public int getSoterVerifyStatus() {
        return soterVerifyStatus;
    }
}
