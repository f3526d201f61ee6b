/*
 * Runs a pre-order cashier in a half-page hybrid page and turns that page's result into cashier
 * actions. startPay must run first: it picks the horn config whose cashier type equals the product
 * type and stores the activity and params that every other method reads. invoke builds the page
 * URL, the tunnel JSON and optional prefetch data, registers a local broadcast receiver, and
 * starts the half-page activity with request code 1010. onActivityResult hands results with that
 * code to HalfPageResultCallback. The callback's outcomes are downgrade, finish, technical
 * downgrade on failure, or only recording the result.
 */
package com.meituan.android.cashier.preorder;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.m.j.b_2;
import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.bean.CashierRouterPreGuideHornConfig;
import com.meituan.android.cashier.common.BaseCashier;
import com.meituan.android.cashier.common.CashierRouterHornService;
import com.meituan.android.cashier.common.CashierView;
import com.meituan.android.cashier.common.ICashier;
import com.meituan.android.neohybrid.container.FragmentRegister;
import com.meituan.android.neohybrid.init.NeoEnvironment;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.utils.MTPayNeedToPersist;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.android.paycommon.lib.fragment.HalfPageFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class CommonHalfPageCashierAdapter extends BaseCashier {
    private static final String TAG = "CommonHalfPageCashierAdapter";
    /**
     * Assigned in startPay by casting its activity argument; invoke, the result handlers and the
     * receiver calls all read it, so it is null until startPay has run.
     */
    public MTCashierActivity cashierActivity;
    public CashierParams cashierParams;
    /**
     * Created lazily by invoke and kept after unregistering, so a later invoke registers the same
     * instance again.
     */
    public PreorderCashierReceiver cashierReceiver;
    /**
     * The config matched in startPay, or null when none matched; invoke dereferences it without a
     * check, relying on startPay having accepted it.
     */
    @MTPayNeedToPersist
    public CashierRouterPreGuideHornConfig hornConfig;

    /**
     * A new instance is made for each result in onActivityResult, so it holds no state of its own
     * and acts only through the enclosing adapter.
     */
    public class HalfPageResultCallback implements HalfPageFragment.ResultCallback {
        public HalfPageResultCallback() {
        }

        @Override // com.meituan.android.paycommon.lib.fragment.HalfPageFragment.ResultCallback
        public final void onSuccess(@Nullable String result) {
            // A null or empty result clears the promotion and records "result_empty", with no
            // cashier switch.
            if (TextUtils.isEmpty(result)) {
                CommonHalfPageCashierAdapter.this.cashierActivity.applyPromotion(null);
                HashMap eventParams = new HashMap();
                eventParams.put("action", "result_empty");
                b_2.i0("前置验证收银台事件", eventParams);
                return;
            }
            try {
                // The catch below covers both a parse failure here and any exception thrown inside
                // the two handlers, so either case ends in applyPromotion(null) and a
                // "result_illegal" record with the raw text.
                JSONObject resultJson = new JSONObject(result);
                String action = resultJson.optString("action");
                // Only "downgrade" and "finish" change state. Any other action, including a
                // missing one (action gives ""), is only recorded with the raw result.
                if (TextUtils.equals("downgrade", action)) {
                    CommonHalfPageCashierAdapter.handleBusinessDowngrade(CommonHalfPageCashierAdapter.this, resultJson);
                } else if (TextUtils.equals("finish", action)) {
                    CommonHalfPageCashierAdapter.handlePayFinish(CommonHalfPageCashierAdapter.this, resultJson);
                } else {
                    HashMap eventParams = new HashMap();
                    eventParams.put("action", "action_illegal");
                    eventParams.put("info", result);
                    b_2.i0("前置验证收银台事件", eventParams);
                }
            } catch (Exception unused) {
                CommonHalfPageCashierAdapter.this.cashierActivity.applyPromotion(null);
                HashMap eventParams = new HashMap();
                eventParams.put("action", "result_illegal");
                eventParams.put("info", result);
                b_2.i0("前置验证收银台事件", eventParams);
            }
        }

        @Override // com.meituan.android.paycommon.lib.fragment.HalfPageFragment.ResultCallback
        public final void onFail(int code, String message) {
            // Technical downgrade: any failure code always switches to the standard cashier,
            // marking the switch as passive.
            CommonHalfPageCashierAdapter adapter = CommonHalfPageCashierAdapter.this;
            Objects.requireNonNull(adapter);
            CashierUtils.logTrace(CommonHalfPageCashierAdapter.TAG, "handleTechDowngrade");
            JSONObject downgradeExtra = new JSONObject();
            try {
                // For product type "abc" this puts "abc_fail"; if a put throws, the switch below
                // still runs with the fields added so far.
                downgradeExtra.put("jump_from_product", adapter.cashierParams.getProductType() + "_fail");
                downgradeExtra.put("passive_downgrade", "1");
            } catch (Exception e) {
                b_2.m0("CommonHalfPageCashierAdapter_handleTechDowngrade", e.getMessage());
            }
            adapter.cashierActivity.switchCashier(adapter.cashierParams.getProductType(), "standard-cashier", downgradeExtra.toString());
            HashMap eventParams = new HashMap();
            eventParams.put("action", "technical_downgrade");
            eventParams.put("errCode", code);
            eventParams.put("errMsg", message);
            b_2.i0("前置验证收银台事件", eventParams);
        }
    }

    /**
     * Takes the target cashier type and downgrade info from the page's result, not from
     * cashierParams; optString gives "" for missing keys, so the switch still runs with empty
     * values.
     */
    public static void handleBusinessDowngrade(CommonHalfPageCashierAdapter adapter, JSONObject result) {
        Objects.requireNonNull(adapter);
        CashierUtils.logTrace(TAG, "handleBusinessDowngrade");
        String sourceCashierType = result.optString("source_cashier_type");
        String downgradeInfo = result.optString("downgrade_info");
        String payResultExtra = result.optString("pay_result_extra");
        adapter.cashierActivity.setPayResultExtra(payResultExtra);
        adapter.cashierActivity.switchCashier(sourceCashierType, "standard-cashier", downgradeInfo);
        HashMap eventParams = new HashMap();
        eventParams.put("action", "business_downgrade");
        eventParams.put("info", result);
        b_2.i0("前置验证收银台事件", eventParams);
    }

    /**
     * The pay result extra is set for every status, including unknown ones; only the three known
     * statuses act on the activity.
     */
    public static void handlePayFinish(CommonHalfPageCashierAdapter adapter, JSONObject result) {
        Objects.requireNonNull(adapter);
        CashierUtils.logTrace(TAG, "handlePayFinish");
        String status = result.optString("status");
        String payResultExtra = result.optString("pay_result_extra");
        Promotion promotion = null;
        try {
            // The promotion is parsed only when "promotion" is a JSON object; a Gson failure
            // leaves it null, so "success" then applies a null promotion.
            JSONObject promotionJson = result.optJSONObject("promotion");
            if (promotionJson != null) {
                promotion = GsonUtils2.getGsonWithAdapter().fromJson(promotionJson.toString(), Promotion.class);
            }
        } catch (Exception e) {
            b_2.m0("CommonHalfPageCashierAdapter_handlePayFinish", e.getMessage());
        }
        adapter.cashierActivity.setPayResultExtra(payResultExtra);
        if (TextUtils.equals("success", status)) {
            adapter.cashierActivity.applyPromotion(promotion);
        } else if (TextUtils.equals("fail", status)) {
            adapter.cashierActivity.showToast("");
        } else if (TextUtils.equals("cancel", status)) {
            adapter.cashierActivity.hideLoading();
        } else {
            HashMap eventParams = new HashMap();
            eventParams.put("action", "status_illegal");
            eventParams.put("info", result);
            b_2.i0("前置验证收银台事件", eventParams);
        }
    }

    /**
     * Returns "" when extraStatics is null or empty, which invoke uses to skip ext_dim_stat; for
     * extraStatics "x" it returns {"outer_business_statics":"x"}.
     */
    public final String buildExtraStatics() {
        CashierUtils.logTrace(TAG, "getExtraStatics");
        if (TextUtils.isEmpty(this.cashierParams.getExtraStatics())) {
            return "";
        }
        JSONObject staticsJson = new JSONObject();
        try {
            staticsJson.put("outer_business_statics", this.cashierParams.getExtraStatics());
        } catch (Exception e) {
            b_2.m0("CommonHalfPageCashierAdapter_getExtraStatics", e.getMessage());
        }
        return staticsJson.toString();
    }

    /**
     * Does nothing when invoke has not yet created a receiver; the field is not cleared
     * afterwards.
     */
    public final void unregisterReceiver() {
        CashierUtils.logTrace(TAG, "unRegisterSLABroadCastReceiver");
        if (this.cashierReceiver != null) {
            LocalBroadcastManager.getInstance(this.cashierActivity).unregisterReceiver(this.cashierReceiver);
        }
    }

    @Override // com.meituan.android.cashier.common.ICashier
    public final String getCashierId() {
        CashierUtils.logTrace(TAG, "getCashierType");
        return "preorder_cashier";
    }

    @Override // com.meituan.android.cashier.common.ICashier
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        CashierUtils.logTrace(TAG, "onActivityResult");
        // Must match the request code invoke passes to startActivityForResult; results with other
        // codes are ignored.
        if (requestCode == 1010) {
            HalfPageFragment.handleResult(resultCode, intent, new HalfPageResultCallback());
        }
    }

    @Override // com.meituan.android.cashier.common.ICashier
    public final void onCreate(Bundle bundle) {
    }

    @Override // com.meituan.android.cashier.common.ICashier
    public final void onSaveInstanceState(Bundle bundle) {
    }

    @Override // com.meituan.android.cashier.common.ICashier
    public final void onVisibilityChanged(boolean z) {
        // Unregisters on every visibility change, whether z is true or false.
        CashierUtils.logTrace(TAG, "onDestroy");
        unregisterReceiver();
    }

    @Override // com.meituan.android.cashier.common.ICashier
    public final void invoke(Map map) {
        CashierUtils.logTrace(TAG, "invoke");
        CashierRouterPreGuideHornConfig config = this.hornConfig;
        // Absolute http or https URLs are used as given.
        String trimmedUrl = config.getUrl().trim();
        String pageUrl;
        // relative urls are resolved against the hybrid container's base url
        if (trimmedUrl.startsWith("https://") || trimmedUrl.startsWith("http://")) {
            pageUrl = trimmedUrl;
        } else {
            pageUrl = NeoEnvironment.getBaseUrl() + trimmedUrl;
        }
        String cashierType = config.getCashierType();
        CashierUtils.logTrace(TAG, "getTunnelData");
        // Data handed to the page. The extend transmission params are copied last, so an entry
        // named like a fixed key, e.g. "tradeno", replaces that value.
        JSONObject tunnelJson = new JSONObject();
        try {
            tunnelJson.put("tradeno", this.cashierParams.getTradeNo());
            tunnelJson.put("extra_statics", this.cashierParams.getExtraStatics());
            tunnelJson.put("extra_data", this.cashierParams.getExtraData());
            tunnelJson.put("merchant_no", this.cashierParams.getMerchantNo());
            tunnelJson.put("pay_token", this.cashierParams.getPayToken());
            tunnelJson.put("nb_container", "hybrid");
            if (!(this.cashierParams.getCashierRouterInfo() == null || this.cashierParams.getCashierRouterInfo().getProductInfo() == null)) {
                tunnelJson.put("nextReqParams", this.cashierParams.getCashierRouterInfo().getProductInfo().getNextReqParams());
            }
            tunnelJson.put("degradeInfo", this.cashierParams.getDowngradeInfo());
            HashMap<String, String> extendTransmissionParams = this.cashierParams.getExtendTransmissionParams();
            if (!CollectionUtils.isEmpty(extendTransmissionParams)) {
                for (Map.Entry<String, String> entry : extendTransmissionParams.entrySet()) {
                    tunnelJson.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            b_2.m0("CommonHalfPageCashierAdapter_getTunnelData", e.getMessage());
        }
        String tunnelData = tunnelJson.toString();
        String loadingTimeout = String.valueOf(config.getLoadingTimeOut());
        String backgroundColor = config.getBackgroundColor();
        CashierUtils.logTrace(TAG, "prefetch");
        String prefetchUrl = null;
        String prefetchParams = null;
        // Without nsf both prefetch values stay null and are passed as null to buildIntent.
        if (config.isNsf()) {
            String nsfUrl = config.getNsfUrl();
            JSONObject nsfParams = new JSONObject();
            try {
                nsfParams.put("tradeno", this.cashierParams.getTradeNo());
                nsfParams.put("pay_token", this.cashierParams.getPayToken());
                nsfParams.put("cashier_type", this.cashierParams.getProductType());
                nsfParams.put("outer_business_data", this.cashierParams.getExtraData());
                JSONObject extParam = new JSONObject();
                if (!(this.cashierParams.getCashierRouterInfo() == null || this.cashierParams.getCashierRouterInfo().getProductInfo() == null)) {
                    extParam.put("nextReqParams", this.cashierParams.getCashierRouterInfo().getProductInfo().getNextReqParams());
                }
                // Stored as a JSON string, "{}" when there is no router product info.
                nsfParams.put("ext_param", extParam.toString());
                HashMap<String, String> extendTransmissionParams = this.cashierParams.getExtendTransmissionParams();
                if (!CollectionUtils.isEmpty(extendTransmissionParams)) {
                    // Extend params can override the keys above; ext_dim_stat is put afterwards,
                    // so it wins over an extend param of that name.
                    for (Map.Entry<String, String> entry : extendTransmissionParams.entrySet()) {
                        nsfParams.put(entry.getKey(), entry.getValue());
                    }
                }
                String extraStatics = buildExtraStatics();
                if (!TextUtils.isEmpty(extraStatics)) {
                    nsfParams.put("ext_dim_stat", extraStatics);
                }
            } catch (Exception e) {
                b_2.m0("CommonHalfPageCashierAdapter_prefetch", e.getMessage());
            }
            prefetchParams = nsfParams.toString();
            prefetchUrl = nsfUrl;
        }
        String receiverCashierType = config.getCashierType();
        CashierUtils.logTrace(TAG, "registerSLABroadCastReceiver");
        if (this.cashierReceiver == null) {
            this.cashierReceiver = new PreorderCashierReceiver(this);
        }
        // The action is the fragment's class name plus "_" and the cashier type, so the receiver
        // only gets broadcasts for this cashier type.
        IntentFilter intentFilter = new IntentFilter("com.meituan.android.paycommon.lib.fragment.HalfPageFragment_" + receiverCashierType);
        // Registered before the page activity starts, so broadcasts sent while it runs reach the
        // receiver.
        LocalBroadcastManager.getInstance(this.cashierActivity).registerReceiver(this.cashierReceiver, intentFilter);
        ComponentActivity activity = this.cashierActivity;
        // URL and fragment class are registered under the cashier type before the intent that
        // names that type is built.
        HalfPageFragment.registerUrl(cashierType, pageUrl);
        FragmentRegister.registerFragment(cashierType, HalfPageFragment.class);
        Intent intent = HalfPageFragment.buildIntent(cashierType, pageUrl, "", tunnelData, backgroundColor, loadingTimeout, prefetchUrl, prefetchParams);
        if (activity != null) {
            activity.startActivityForResult(intent, 1010);
        }
    }

    @Override // com.meituan.android.cashier.common.ICashier
    public final <T extends FragmentActivity & CashierView & com.meituan.android.paybase.retrofit.RequestCallback> ICashier.ConsumeResult startPay(T t, CashierParams cashierParams) {
        CashierUtils.logTrace(TAG, "consume");
        List<CashierRouterPreGuideHornConfig> preGuideConfigs = CashierRouterHornService.getInstance().getPreGuideConfigs();
        String productType = cashierParams.getProductType();
        CashierUtils.logTrace(TAG, "getHornConfig");
        CashierRouterPreGuideHornConfig matchedConfig = null;
        if (!(CollectionUtils.isEmpty(preGuideConfigs) || TextUtils.isEmpty(productType))) {
            Iterator<CashierRouterPreGuideHornConfig> it = preGuideConfigs.iterator();
            while (true) {
                if (it.hasNext()) {
                    CashierRouterPreGuideHornConfig next = it.next();
                    if (next != null && TextUtils.equals(next.getCashierType(), productType)) {
                        matchedConfig = next;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        this.hornConfig = matchedConfig;
        this.cashierActivity = (MTCashierActivity) t;
        this.cashierParams = cashierParams;
        CashierUtils.logTrace(TAG, "isHornConfigLegal");
        if (this.hornConfig != null && !TextUtils.isEmpty(this.hornConfig.getUrl())) {
            return new ICashier.ConsumeResult(true);
        }
        return new ICashier.ConsumeResult("111", "horn not legal");
    }
}
