/*
 * Error body with msg and showMsg strings, plus a toString that prints both for logging.
 */
package com.meituan.retail.c.android.model.base;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ResponseError {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String msg;
    public String showMsg;

    @Override
    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 7622096)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 7622096);
        }
        // For example, msg "timeout" with a null showMsg prints ResponseError{msg='timeout',
        // showMsg='null'}, because string concatenation writes null as the word null.
        return "ResponseError{" +
                "msg='" + msg + '\'' +
                ", showMsg='" + showMsg + '\'' +
                '}';
    }

}
