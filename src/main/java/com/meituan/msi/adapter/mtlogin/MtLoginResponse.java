package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiSupport;

/** A login's result: the user's token. */
@MsiSupport
public class MtLoginResponse {
    public String code;
}
