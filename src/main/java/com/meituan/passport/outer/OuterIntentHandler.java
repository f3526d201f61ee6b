/*
 * Keeps a process-wide singleton holding the outer login keywords and global flag read from an
 * incoming Intent. handleIntent turns PassportConfig outer login on when either parameter is
 * present. syncLoginState later turns it off once the user is logged in, or whenever the flag is
 * not global.
 */
package com.meituan.passport.outer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.m.b.b_2;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.UserCenter;

/**
 * 处理外部跳转Intent中携带的 outer_keywords、outer_is_global 参数
 */
public final class OuterIntentHandler {

    /**
     * Volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile OuterIntentHandler instance;

    public static OuterIntentHandler getInstance() {
        if (instance == null) {
            synchronized (OuterIntentHandler.class) {
                if (instance == null) {
                    instance = new OuterIntentHandler();
                }
            }
        }
        return instance;
    }

    public String keywords;
    public boolean isGlobal;

    /**
     * 校验用户是否已登录
     *      1) 已登录 -> 清除isGlobal, 关闭outer登录状态
     *      2) 未登录 -> 如果isGlobal为false, 关闭outer登录状态
     */
    public final void syncLoginState() {
        if (!PassportConfig.isOuterLogin()) {
            return;
        }

        Context context = PageRenderUtils.getAppContext();
        UserCenter userCenter = UserCenter.getInstance(context);
        if (userCenter.isLogin()) {
            isGlobal = false;
            PassportConfig.setOuterLogin(false);
            return;
        }

        if (!isGlobal) {
            PassportConfig.setOuterLogin(false);
        }
    }

    /**
     * 从Intent的extra或data中读取outer参数, 读取到时开启outer登录状态;
     * 已处于isGlobal状态时不再处理
     */
    public final void handleIntent(Intent intent) {
        if (isGlobal) {
            return;
        }

        Uri uri = intent.getData();

        // An Intent extra wins over the URI query parameter; with neither, keywords is the empty
        // string.
        String keywords = intent.hasExtra("outer_keywords")
            ? intent.getStringExtra("outer_keywords")
            : uri != null ? uri.getQueryParameter("outer_keywords") : "";

        // -1 stands for "not provided". For example, a URI with only outer_keywords=abc yields
        // keywords "abc", sgi -1, isGlobal false, and outer login on.
        int sgi = intent.hasExtra("outer_is_global")
            ? intent.getIntExtra("outer_is_global",
            -1)
            : uri != null ? b_2.s(uri
            .getQueryParameter("outer_is_global"), -1)
                : -1;

        if (TextUtils.isEmpty(keywords) && sgi == -1) {
            return;
        }

        this.keywords = keywords;
        // Only the value 1 makes the state global; 0 or any other number leaves it local.
        this.isGlobal = (sgi == 1) ? true : false;

        PassportConfig.setOuterLogin(true);
    }
}
