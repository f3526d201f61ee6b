package com.meituan.passport.utils;

import android.content.Context;

import com.brirotix.impl.PassportUtils;

import java.util.HashMap;
import java.util.Map;

/** The passport's token statistics. */
public final class PassportStatistics {

    private static final PassportStatistics INSTANCE = new PassportStatistics();

    public static PassportStatistics getInstance() {
        return INSTANCE;
    }

    /** 1: the token is older than 30 days and is refreshed; 2: it is recent enough. */
    public void reportTokenUpdateState(Context context, int state) {
        Map params = new HashMap();
        params.put("state", state == 1 ? "需要更新" : "无需更新");
        PassportUtils.reportEvent("biz_passport_token_update_state", params, state, params);
    }
}
