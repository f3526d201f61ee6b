/*
 * Merges the request parameters of several ServerParamsSource objects into one map, and is itself
 * a ServerParamsSource. create fills the list with four sources in a fixed order. toServerParams
 * then copies each source's map into a single HashMap in list order, so when two sources share a
 * key, the source added later wins.
 */
package com.meituan.android.cashier.data.params;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.pay.common.data.params.ServerParamsSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 收银台 请求的全局参数
 */
public final class CashierGlobalParams implements ServerParamsSource {

    /**
     * This list is public and mutable, so callers may add sources after create; a source appended
     * last overrides any earlier source that uses the same key.
     */
    public final ArrayList<ServerParamsSource> params = new ArrayList<>();

    public static CashierGlobalParams create(CashierParams args) {
        CashierGlobalParams result = new CashierGlobalParams();
        result.params.add(GlobalCashierParams.newInstance(args));
        result.params.add(GlobalTechParams.newInstance());
        result.params.add(GlobalVerifyParams.newInstance());
        result.params.add(GlobalReportParams.newInstance(null));
        return result;
    }

    @Override
    public final Map<String, Object> toServerParams() {
        Map<String, Object> result = new HashMap<>();
        for (ServerParamsSource source : params) {
            result.putAll(source.toServerParams());
        }
        return result;
    }

}
