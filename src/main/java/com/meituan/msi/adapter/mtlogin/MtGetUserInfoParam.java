package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiSupport;

/** Whether user info is wanted even when nobody is logged in (type, union id and uuid only). */
@MsiSupport
public class MtGetUserInfoParam {
    public boolean ignoreLogin;
}
