/*
 * Holds the home title bar's settings: the URL a tap on messages opens and the bar's style, one of
 * the two STYLE_ constants.
 */
package com.meituan.retail.c.android.newhome.model;

import android.support.annotation.IntDef;

import com.meituan.robust.ChangeQuickRedirect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TitleBarInfo {

    @IntDef({STYLE_NORMAL,STYLE_WHITE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BarStyle{}

    //默认样式
    public static final int STYLE_NORMAL = 1;
    //白色背景
    public static final int STYLE_WHITE = 2;
    public static ChangeQuickRedirect changeQuickRedirect;

    //点击消息跳转的url
    public String messageJumpUrl;
    //标题栏样式
    public int barStyle;

    public String getMessageJumpUrl() {
        return messageJumpUrl;
    }

    public void setMessageJumpUrl(String messageJumpUrl) {
        this.messageJumpUrl = messageJumpUrl;
    }

    public int getBarStyle() {
        return barStyle;
    }

    /**
     * Only lint enforces the range: the field takes any int, and it reads 0, neither style, until
     * it is set.
     */
    public void setBarStyle(@BarStyle int barStyle) {
        this.barStyle = barStyle;
    }
}
