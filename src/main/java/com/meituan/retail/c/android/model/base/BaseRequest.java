/*
 * Holds a request code; BaseResponse exposes one of these as customData.
 */
package com.meituan.retail.c.android.model.base;

import com.meituan.robust.ChangeQuickRedirect;

public final class BaseRequest {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String requestCode;

}
