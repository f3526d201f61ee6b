/*
 * Hands out SharedPreferences whose names all carry the CHANNEL prefix, so "config" becomes
 * "map_locate_config". Each lookup first runs PassportUtils.initDefault on the shared context.
 */
package com.meituan.android.common.locate.util;

import android.content.SharedPreferences;

import com.alipay.sdk.m.c.c_2;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.passport.standard.PassportUtils;

public class CIPSCenter {

    // 定位模块 sp 名称前缀
    public static String CHANNEL = "map_locate_";

    public static SharedPreferences getSharedPreferences(String name) {
        PassportUtils.initDefault(ContextProvider.getContext());
        return c_2.V(CHANNEL + name);
    }


}
