package com.sankuai.android.share.keymodule.redirectURL.redirect;

import androidx.annotation.Keep;

/**
 * The share server's answer to a redirect request: the link a share's short URL leads to.
 */
@Keep
public class ShareRedirectBean {
    public int code;
    public String redirectUrl;
}
