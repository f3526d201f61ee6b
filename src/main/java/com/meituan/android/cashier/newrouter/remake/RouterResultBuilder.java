/*
 * Collects a result code, a status and extras into one Intent, then hands them to a router adapter
 * either as a RouterResult or as DowngradeData. Callers build it from an adapter or an
 * AdapterHost, chain the setters, and call one deliver method. Both deliver methods do nothing
 * when no adapter is set.
 */
package com.meituan.android.cashier.newrouter.remake;

import android.content.Intent;
import android.text.TextUtils;

import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.android.payrouter.remake.modules.decision.data.DowngradeData;
import com.meituan.android.payrouter.remake.result.RouterResult;
import com.meituan.android.payrouter.remake.router.adapter.AbstractRouterAdapter;
import com.meituan.android.payrouter.remake.router.adapter.RouterAdapterController;
import com.meituan.android.payrouter.remake.router.context.AdapterHost;

/**
 * 构建路由结果与降级数据
 */
public final class RouterResultBuilder {

    /**
     * Shared by both deliver paths: deliverDowngrade copies its extras, and deliverResult passes
     * the Intent itself.
     */
    public final Intent resultIntent;

    public String downgradeType;
    public String downgradeInfo;

    public String resultStatus;
    /**
     * Stays 0 unless setFailed, setSuccess or setCancelled runs, which pair 500, 200 and 400 with
     * fail, success and cancel.
     */
    public int resultCode;

    public AbstractRouterAdapter adapter;

    public RouterResultBuilder() {
        resultIntent = new Intent();
    }

    public static RouterResultBuilder fromAdapter(AbstractRouterAdapter adapter) {
        final RouterResultBuilder routerResultBuilder = new RouterResultBuilder();
        routerResultBuilder.adapter = adapter;
        return routerResultBuilder;
    }

    public static RouterResultBuilder fromContext(AdapterHost context) {
        final RouterResultBuilder routerResultBuilder = new RouterResultBuilder();
        // The host must be a RouterAdapterController; any other AdapterHost throws
        // ClassCastException.
        final RouterAdapterController host = (RouterAdapterController) context;
        routerResultBuilder.adapter = host.getAdapter();
        return routerResultBuilder;
    }

    public RouterResultBuilder putStatusExtra(String statusKey, String statusValue) {
        // An empty key or a null value adds nothing, so putDowngradeInfo(null) leaves the Intent
        // unchanged. An empty string value is still stored.
        if (!TextUtils.isEmpty(statusKey) && statusValue != null) {
            resultIntent.putExtra(statusKey, statusValue);
        }
        return this;
    }

    public RouterResultBuilder setFailed() {
        resultCode = 500;
        resultStatus = "fail";
        return putStatusExtra("status", "fail");
    }

    public RouterResultBuilder setSuccess() {
        resultCode = 200;
        resultStatus = "success";
        return putStatusExtra("status", "success");
    }

    public RouterResultBuilder setCancelled() {
        resultCode = 400;
        resultStatus = "cancel";
        return putStatusExtra("status", "cancel");
    }

    public RouterResultBuilder putDowngradeInfo(String downgradeInfo) {
        return putStatusExtra("downgrade_info", downgradeInfo);
    }

    /**
     * 将优惠信息放入结果
     */
    public RouterResultBuilder putPromotion(Promotion promotion) {
        if (!TextUtils.isEmpty("promotion") && promotion != null) {
            resultIntent.putExtra("promotion", promotion);
        }
        return this;
    }

    public RouterResultBuilder setDowngradeType(String downgradeType) {
        this.downgradeType = downgradeType;
        return this;
    }

    public RouterResultBuilder setDowngradeInfo(String downgradeInfo) {
        this.downgradeInfo = downgradeInfo;
        return this;
    }

    /**
     * Changes only the status passed to deliverResult, and the status extra and resultCode keep
     * their earlier values. For example, setSuccess followed by setResultStatus("x") delivers code
     * 200 and status x, with a status extra of success.
     */
    public RouterResultBuilder setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
        return this;
    }

    public void deliverDowngrade() {
        if (adapter != null) {
            // Downgrade type and info come from the setters, not from putDowngradeInfo. Intent
            // extras such as status or promotion travel as downgrade extras.
            final DowngradeData data = DowngradeData.create(downgradeType, downgradeInfo);
            data.setDowngradeExtras(resultIntent.getExtras());
            adapter.onDowngrade(data);
        }
    }

    public void deliverResult() {
        if (adapter != null) {
            final RouterResult result = RouterResult.newResult(resultCode, resultStatus, resultIntent);
            adapter.onResult(result);
        }
    }
}
