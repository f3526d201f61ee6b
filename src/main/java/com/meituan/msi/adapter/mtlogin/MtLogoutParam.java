package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiSupport;

/** Who logs out: "user" ends the login itself, anything else only this app's use of it. */
@MsiSupport
public class MtLogoutParam {
    public String eventFrom;
}
