package com.sankuai.android.share.keymodule.shareChannel.password.bean;

import androidx.annotation.Keep;

/**
 * The share server's answer to a password request: its code and the share password made.
 */
@Keep
public class PasswordBean {
    public int code;
    public String msg;
    public String data;
}
