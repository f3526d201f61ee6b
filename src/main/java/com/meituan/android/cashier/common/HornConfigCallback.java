/*
 * Handles Horn change notifications according to the type fixed at construction. CASHIER_ROUTER
 * rebuilds the owning CashierRouterHornService's pre-guide list from the delivered JSON; any other
 * type passes the values to HornConfig.applyValue. In the router case, each top-level JSON value
 * is parsed separately into a CashierRouterPreGuideHornConfig. The finished list then replaces the
 * service's field in one assignment under the class lock.
 */
package com.meituan.android.cashier.common;

import android.text.TextUtils;

import com.meituan.android.cashier.bean.CashierRouterPreGuideHornConfig;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.pay.base.config.HornConfig;
import com.meituan.android.paybase.utils.GsonUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Horn配置变更回调，按type分发到不同的处理逻辑
 */
public final class HornConfigCallback implements HornCallback {

    //HornConfig或CashierRouterHornService实例
    public final Object target;

    //决定回调处理方式的type
    public final int type;

    public HornConfigCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onChanged(boolean present, String config) {
        // Although default comes first, it only matches types other than CASHIER_ROUTER, and its
        // target must be a HornConfig.
        switch (type) {
            default:
                HornConfig.applyValue((HornConfig) target, present, config);
                break;
            case Type.CASHIER_ROUTER:
                CashierRouterHornService cashierRouterHornService = (CashierRouterHornService) target;
                Objects.requireNonNull(cashierRouterHornService);
                com.alipay.sdk.m.j.b_2.p0("cashier_router", present, config);
                // A notification with present false, or empty text below, leaves the current list
                // untouched, including any built-in defaults.
                if (!present) {
                    return;
                }
                try {
                    if (!TextUtils.isEmpty(config)) {
                        synchronized (CashierRouterHornService.class) {
                            JSONObject jsonObject = new JSONObject(config);
                            Iterator<String> keyIterator = jsonObject.keys();
                            ArrayList<CashierRouterPreGuideHornConfig> configList = new ArrayList<>();
                            // Keys are discarded and only values are kept, in iterator order; for
                            // example, {"a":{...},"b":{...}} yields two entries.
                            while (keyIterator.hasNext()) {
                                // Catching per entry drops one malformed value while the rest
                                // still load; if all fail, the empty list makes getPreGuideConfigs
                                // fall back to defaults.
                                try {
                                    String key = keyIterator.next();
                                    String valueStr = jsonObject.optString(key);
                                    configList.add(GsonUtils2.getGsonWithAdapter().fromJson(valueStr, CashierRouterPreGuideHornConfig.class));
                                } catch (Exception e) {
                                    com.alipay.sdk.m.j.b_2.m0("CashierRouterHornService_callback", e.getMessage());
                                }
                            }
                            cashierRouterHornService.preGuideConfigs = configList;
                        }
                    }
                } catch (Exception e) {
                    // Invalid top-level JSON lands here before any assignment, so the previous
                    // list stays in place.
                    com.alipay.sdk.m.j.b_2.m0("CashierRouterHornService_callback", e.getMessage());
                }
                break;
        }
    }

    static class Type {
        static final int CASHIER_ROUTER = 0;
    }
}
