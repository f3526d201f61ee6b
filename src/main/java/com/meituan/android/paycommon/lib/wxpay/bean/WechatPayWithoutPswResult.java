package com.meituan.android.paycommon.lib.wxpay.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * Whether WeChat password-free pay is on after the user came back from WeChat, with the title and
 * text to show.
 */
@JsonBean
public class WechatPayWithoutPswResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean isWechatPayWithoutPswOpen;
    private String title;
    private String content;

    public boolean isResult() {
        return isWechatPayWithoutPswOpen;
    }

    public void setIsWechatPayWithoutPswOpen(boolean open) {
        this.isWechatPayWithoutPswOpen = open;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
