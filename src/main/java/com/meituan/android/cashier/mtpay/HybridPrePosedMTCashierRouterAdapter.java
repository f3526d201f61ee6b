/*
 * Routes a pay into the hybrid pre-posed cashier. validate accepts the route only with valid
 * cashier params and a routed config. onInvoke keeps the invocation and runs the launch step under
 * runSafely, and runPending builds the launch intent and hands it to the router with REQUEST_CODE.
 * onActivityResult turns that screen's answer into a success, failure, cancel or downgrade
 * delivered through RouterResultBuilder. Every downgrade goes through downgrade(); when the cause
 * is a launch error or an unexpected result code, it targets hybrid_standard_cashier.
 */
package com.meituan.android.cashier.mtpay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.bean.ClientRouterInfoBean;
import com.meituan.android.cashier.business.MultiCallbackAdapter;
import com.meituan.android.cashier.hybridwrapper.result.HybridPayResult;
import com.meituan.android.cashier.newrouter.remake.CashierRouterAdapter;
import com.meituan.android.cashier.newrouter.remake.RouterResultBuilder;
import com.meituan.android.hybridcashier.HybridCashierAPI;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.router.data.CheckResult;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;
import com.sankuai.waimai.alita.core.jsexecutor.HybridPrePosedCashierConfigManager;

/**
 * Router adapter for the hybrid pre-posed Meituan Pay cashier (ServiceLoader key
 * hybrid_preposed_mtcashier). It needs that cashier's routed client config, launches the hybrid
 * cashier screen for it, and maps the screen's result to a router result; a launch that fails, or
 * a result it cannot map, downgrades to the next cashier of the decision's list.
 */
public class HybridPrePosedMTCashierRouterAdapter extends CashierRouterAdapter {
    /**
     * Sent with the launch in runPending and checked first in onActivityResult, which returns
     * false for any other request code so results of other screens are left alone.
     */
    public static final int REQUEST_CODE = 2722;

    /**
     * Filled by validate from the current cashier params; validate succeeds only once this is
     * non-null, otherwise it fails with routing_config_empty.
     */
    public ClientRouterInfoBean routerInfo;
    // The invocation waiting for runPending.
    public InvokeInfo pendingInvoke;

    @Override
    public final CheckResult validate() {
        if (!CashierParams.checkValid(getCashierParams())) {
            return CheckResult.fail("001", "cashierParams is null");
        }
        routerInfo = new HybridPrePosedCashierConfigManager((com.alipay.sdk.m.i0.b_2) null).getHybridPrePosedConfig(getCashierParams());
        if (routerInfo == null) {
            return CheckResult.fail("", "routing_config_empty");
        }
        return CheckResult.success();
    }

    @Override
    public final void onInvoke(InvokeInfo invokeInfo) {
        pendingInvoke = invokeInfo;
        // A Throwable from the launch step comes back in outcome.error instead of leaving
        // onInvoke; it is logged under this adapter's tag and the pay downgrades to
        // hybrid_standard_cashier with null downgrade info.
        ResultUtils.Outcome<Throwable> outcome = ResultUtils.runSafely(new MultiCallbackAdapter(this));
        if (outcome.error != null) {
            ResultUtils.Outcome.logError("HybridPrePosedMTCashierRouterAdapter_onInvoke", outcome.error);
            downgrade("hybrid_standard_cashier", null);
        }
    }

    /**
     * Launches the hybrid cashier screen for the pending invocation.
     */
    public static void runPending(HybridPrePosedMTCashierRouterAdapter adapter) {
        CashierParams params = adapter.getCashierParams();
        Uri.Builder uriBuilder = params.getUri().buildUpon();
        // The order's own query (trade number, merchant...) stays on the launch URI.
        uriBuilder.scheme("meituanpayment").authority("hybrid_cashier").path("launch");
        uriBuilder.appendQueryParameter("ext_param", params.getDowngradeInfo());
        uriBuilder.appendQueryParameter("neo_scene", "hybrid_preposed_mtcashier");
        InvokeInfo invokeInfo = adapter.pendingInvoke;
        // downgrade_from is added only when the pending invocation carries a non-empty downgrade
        // source.
        if (invokeInfo != null && !TextUtils.isEmpty(invokeInfo.getDowngradeFrom())) {
            uriBuilder.appendQueryParameter("downgrade_from", invokeInfo.getDowngradeFrom());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
        HybridCashierAPI.addSingleTopFlag(intent);
        // setPackage makes the view intent resolve only inside the host app's own package.
        intent.setPackage(adapter.requireActivity().getPackageName());
        // Cleared before loading so a later runPending finds no stale invocation and adds no
        // downgrade_from from it.
        adapter.pendingInvoke = null;
        LoadData load = new LoadData(adapter.getHost().getRouterId());
        load.activity().setIntent(intent);
        load.activity().setRequestCode(REQUEST_CODE);
        adapter.onLoad(load);
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // Any other result code downgrades, taking the screen's downgrade_info extra when an
        // intent came back; a null intent downgrades with null info.
        if (resultCode != 1751757) {
            downgrade("hybrid_standard_cashier", data == null ? null : data.getStringExtra("downgrade_info"));
            return true;
        }
        HybridPayResult payResult = HybridPayResult.parse(data);
        // The parsed action is checked before the status: a downgrade action goes to the cashier
        // type the result names, with its own downgrade info.
        if ("downgrade".equals(payResult.getAction())) {
            downgrade(payResult.getDestCashierType(), payResult.getDowngradeInfo());
            return true;
        }
        RouterResultBuilder builder = RouterResultBuilder.fromAdapter(this);
        // The constant is on the left, so a null status fails both checks and ends as cancelled;
        // only success carries the promotion.
        if ("success".equals(payResult.getStatus())) {
            builder.setSuccess();
            builder.putPromotion(payResult.getPromotion());
        } else if ("fail".equals(payResult.getStatus())) {
            builder.setFailed();
            builder.setResultStatus("");
        } else {
            builder.setCancelled();
        }
        builder.deliverResult();
        return true;
    }

    private void downgrade(String cashierType, String downgradeInfo) {
        RouterResultBuilder builder = RouterResultBuilder.fromAdapter(this);
        builder.setDowngradeType(cashierType);
        builder.setDowngradeInfo(cashierType);
        builder.putDowngradeInfo(downgradeInfo);
        builder.deliverDowngrade();
    }
}
