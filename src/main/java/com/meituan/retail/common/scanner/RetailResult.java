/*
 * Serializable value object holding a scanned code string together with timing values.
 */
package com.meituan.retail.common.scanner;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

public class RetailResult implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public long autoFocusStartTime;
    public String code;
    public long decodeTime;
    /**
     * Not set by the constructor, so it stays 0 unless assigned elsewhere.
     */
    public long previewStartTime;

    /**
     * Stores the decoded code with its decode and autofocus start times.
     */
    public RetailResult(String code, long decodeTime, long autoFocusStartTime) {
        Object[] args = {code, new Long(decodeTime), new Long(autoFocusStartTime)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, false, "77476fb5a16f8b608dfb33ea579e8430", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, redirect, false, "77476fb5a16f8b608dfb33ea579e8430");
            return;
        }
        this.code = code;
        this.decodeTime = decodeTime;
        this.autoFocusStartTime = autoFocusStartTime;
    }
}
