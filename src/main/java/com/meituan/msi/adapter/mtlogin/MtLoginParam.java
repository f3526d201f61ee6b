package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiSupport;

/** Whether to open the login page even when a user is already logged in. */
@MsiSupport
public class MtLoginParam {
    public boolean forceJump;
}
