/*
 * Carries only the verify-password page's title, with no setter or constructor taking it, so the
 * title is filled by deserialization.
 */
package com.meituan.android.paybase.fingerprint.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * Verify-password page of fingerprint pay.
 */
@JsonBean
public class PasswordVerify implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pageTitle;

    public String getPageTitle() {
        return pageTitle;
    }
}
