package com.meituan.msi.api.wxauthinfo;

import com.meituan.msi.annotations.MsiSupport;

/** Arguments of unbindWXAccount: none of its own. */
@MsiSupport
public class UnbindWxAccountParam {
}
