/*
 * Input for placing a phone call: a required phoneNumber plus an optional _mt block.
 */
package com.meituan.msi.api.phonecall;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class PhoneCallParam {

    @MsiParamChecker(required = true)
    public String phoneNumber;

    public CallMtParam _mt;

    @MsiSupport
    public static class CallMtParam {
        /**
         * Stays off unless the caller turns it on.
         */
        public boolean dealSpecialTel = false;
    }
}
