package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiSupport;

/** Whether a user is logged in. */
@MsiSupport
public class MtCheckSessionResponse {
    public boolean isLogin;
}
