package com.meituan.msi.addapter.share;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of a share: for a password share, the password text made for it.
 */
@MsiSupport
public class MTShareResponse {
    public String password;
}
