/*
 * Checks in startPay whether the Horn config chosen for the last resumed page enables the hybrid
 * cashier, and keeps both the params and that config for invoke, so startPay must run first.
 * invoke registers a local receiver for the load-state actions and then starts the page. A load
 * result or a failed start reaches onLoadResult, which drops the receiver and either logs the load
 * or switches to the native cashier. onActivityResult takes only request 92 and maps cancel,
 * "success", "fail" or any other status onto the host.
 */
package com.meituan.android.cashier.hybridwrapper;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.common.BaseCashier;
import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.common.CashierView;
import com.meituan.android.cashier.hybridwrapper.result.HybridPayResult;
import com.meituan.android.hybridcashier.HybridCashierAPI;
import com.meituan.android.hybridcashier.config.HybridConfigUtils;
import com.meituan.android.hybridcashier.config.bean.HybridCashierConfig;
import com.meituan.android.hybridcashier.config.horn.HybridCashierConfigSelector;
import com.meituan.android.paybase.retrofit.RequestCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The hybrid standard cashier (service key hybrid_standard_cashier): the order is paid in the
 * hybrid cashier page chosen by the Horn setups. The page tells by broadcast whether it loaded; one
 * that fails to load sends the pay to the native standard cashier. The page's answer ends the pay.
 */
public class HybridStandardCashierAdapter extends BaseCashier {
    public static final String ACTION_LOAD_SUCCESS = "com.meituan.android.cashier.hybridcashier.loadState.success";
    public static final String ACTION_LOAD_FAIL = "com.meituan.android.cashier.hybridcashier.loadState.fail";
    public static final int REQUEST_HYBRID_CASHIER = 92;

    /**
     * Random for each adapter instance; it goes to the hybrid page as broadcast_id.
     */
    public final String broadcastId = UUID.randomUUID().toString();
    public CashierParams cashierParams;
    public HybridCashierConfig hybridConfig;
    public CashierStateReceiver receiver;

    @Override
    public <T extends FragmentActivity & CashierView & RequestCallback> ConsumeResult startPay(T activity, CashierParams cashierParams) {
        this.cashierParams = cashierParams;
        hybridConfig = HybridCashierConfigSelector.select(cashierParams.getLastResumedFeature());
        if (!HybridConfigUtils.isEnabled(hybridConfig)) {
            // A config that is not enabled refuses the pay with code "112".
            return new ConsumeResult("112", "hybrid cashier not available");
        }
        return new ConsumeResult(true);
    }

    @Override
    public void invoke(Map extraParams) {
        // Registered before the page is started, so a load broadcast sent at once can still reach
        // the receiver.
        receiver = new CashierStateReceiver(this);
        IntentFilter filter = new IntentFilter(ACTION_LOAD_SUCCESS);
        filter.addAction(ACTION_LOAD_FAIL);
        LocalBroadcastManager.getInstance(host).registerReceiver(receiver, filter);
        Map<String, Object> map = new HashMap<>();
        map.put("hybrid_cashier_uri", cashierParams.getUri());
        map.put("hybrid_cashier_config", hybridConfig);
        map.put("broadcast_id", broadcastId);
        map.put("last_resumed_page", cashierParams.getLastResumedFeature());
        host.prepareHybridCashier();
        // A start that returns false counts as a load failure: the receiver is dropped and the pay
        // moves to the native cashier.
        if (!HybridCashierAPI.startHybridCashier(host, map)) {
            onLoadResult(false, null);
        }
    }

    /**
     * The hybrid page loaded (with its version for the report) or failed to: a failure sends the
     * pay to the native standard cashier.
     */
    public void onLoadResult(boolean success, Map<String, Object> data) {
        // The receiver is dropped on both outcomes; once it is null, later unregister calls do
        // nothing.
        unregister();
        if (success) {
            // With no host, the event is logged with a null unique id.
            CashierStatistics.logEventWithParams("paybiz_hybrid_cashier_loaded", data, host == null ? null : host.getUniqueId());
        } else if (host != null) {
            host.switchCashier(getCashierId(), "native_standard_cashier", "hybrid_load_fail");
        }
    }

    public final void unregister() {
        // Nothing to drop without a receiver or a host; nulling the receiver makes a second call
        // skip.
        if (receiver != null && host != null) {
            LocalBroadcastManager.getInstance(host).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other request codes are not this cashier's.
        if (requestCode != REQUEST_HYBRID_CASHIER || host == null) {
            return;
        }
        // Dropped here too, in case the page returns before any load broadcast has arrived.
        unregister();
        if (resultCode == Activity.RESULT_CANCELED) {
            host.handleCancel();
            return;
        }
        // "success" finishes as paid; "fail" reports its code and message, then finishes as
        // unpaid; any other status, null included, is handled as a cancel.
        HybridPayResult result = HybridPayResult.parse(data);
        if (TextUtils.equals("success", result.getStatus())) {
            finishCashier(true, null);
        } else if (TextUtils.equals("fail", result.getStatus())) {
            host.onPayFail(result.getErrorCode(), result.getErrorMsg());
            finishCashier(false, null);
        } else {
            host.handleCancel();
        }
    }

    @Override
    public String getCashierId() {
        // Also sent as the source cashier when a failed load switches to the native one.
        return "hybrid_standard_cashier";
    }
}
