package com.meituan.android.pay.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Fingerprint-pay part of a pay answer: the guide to open fingerprint pay, when offered.
 */
@JsonBean
public class FingerprintPay implements Serializable {
    private static final long serialVersionUID = 1L;

    private Object openFingerprintPayGuideResponse;

    public Object getOpenFingerprintPayGuideResponse() {
        return openFingerprintPayGuideResponse;
    }
}
