package com.meituan.msi.api.wxauthinfo;

import com.meituan.msi.annotations.MsiSupport;

/** Answer of unbindWXAccount, which the host's extension gives. */
@MsiSupport
public class UnbindWxAccountResponse {
}
