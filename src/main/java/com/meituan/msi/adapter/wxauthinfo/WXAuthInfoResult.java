package com.meituan.msi.adapter.wxauthinfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of a WeChat or QQ authorization: the authorization code (QQ: the access token) and, after
 * a bind, the bound account's nickname.
 */
@MsiSupport
public class WXAuthInfoResult {
    public String code;
    public String nickName;
}
