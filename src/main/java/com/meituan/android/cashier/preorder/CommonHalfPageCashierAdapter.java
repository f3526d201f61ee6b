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

/**
 * Cashier that opens a half-page hybrid page chosen by the horn config whose cashier type equals
 * the order's product type. The outcome arrives either through onActivityResult with request code
 * 1010 or through a local broadcast caught by PreorderCashierReceiver.
 */
public class CommonHalfPageCashierAdapter extends BaseCashier {
    private static final String TAG = "CommonHalfPageCashierAdapter";
    public MTCashierActivity cashierActivity;
    public CashierParams cashierParams;
    public PreorderCashierReceiver cashierReceiver;
    @MTPayNeedToPersist
    public CashierRouterPreGuideHornConfig hornConfig;

    /**
     * Turns the half page's result into a cashier action. Both callbacks are reached only through
     * HalfPageFragment.handleResult for request code 1010.
     */
    public class HalfPageResultCallback implements HalfPageFragment.ResultCallback {
        public HalfPageResultCallback() {
        }

        @Override // com.meituan.android.paycommon.lib.fragment.HalfPageFragment.ResultCallback
        public final void onSuccess(@Nullable String str) {
            // An empty result applies no promotion and leaves the cashier in place; it is not
            // treated as a failure.
            if (TextUtils.isEmpty(str)) {
                CommonHalfPageCashierAdapter.this.cashierActivity.applyPromotion(null);
                HashMap hashMap = new HashMap();
                hashMap.put("action", "result_empty");
                b_2.i0("前置验证收银台事件", hashMap);
                return;
            }
            try {
                JSONObject jSONObject = new JSONObject(str);
                String optString = jSONObject.optString("action");
                // Only "downgrade" and "finish" change state. Any other action, including a
                // missing one (optString gives ""), is only recorded with the raw result.
                if (TextUtils.equals("downgrade", optString)) {
                    CommonHalfPageCashierAdapter.handleBusinessDowngrade(CommonHalfPageCashierAdapter.this, jSONObject);
                } else if (TextUtils.equals("finish", optString)) {
                    CommonHalfPageCashierAdapter.handlePayFinish(CommonHalfPageCashierAdapter.this, jSONObject);
                } else {
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("action", "action_illegal");
                    hashMap2.put("info", str);
                    b_2.i0("前置验证收银台事件", hashMap2);
                }
            } catch (Exception unused) {
                CommonHalfPageCashierAdapter.this.cashierActivity.applyPromotion(null);
                HashMap hashMap3 = new HashMap();
                hashMap3.put("action", "result_illegal");
                hashMap3.put("info", str);
                b_2.i0("前置验证收银台事件", hashMap3);
            }
        }

        @Override // com.meituan.android.paycommon.lib.fragment.HalfPageFragment.ResultCallback
        public final void onFail(int i, String str) {
            CommonHalfPageCashierAdapter commonHalfPageCashierAdapter = CommonHalfPageCashierAdapter.this;
            Objects.requireNonNull(commonHalfPageCashierAdapter);
            CashierUtils.logTrace(CommonHalfPageCashierAdapter.TAG, "handleTechDowngrade");
            // A failure from the page is a technical downgrade to the standard cashier. With
            // product type "abc" the extra is
            // {"jump_from_product":"abc_fail","passive_downgrade":"1"}.
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("jump_from_product", commonHalfPageCashierAdapter.cashierParams.getProductType() + "_fail");
                jSONObject.put("passive_downgrade", "1");
            } catch (Exception e) {
                b_2.m0("CommonHalfPageCashierAdapter_handleTechDowngrade", e.getMessage());
            }
            // The switch runs even if building the extra threw, so it may carry only the keys put
            // before the exception.
            commonHalfPageCashierAdapter.cashierActivity.switchCashier(commonHalfPageCashierAdapter.cashierParams.getProductType(), "standard-cashier", jSONObject.toString());
            HashMap hashMap = new HashMap();
            hashMap.put("action", "technical_downgrade");
            hashMap.put("errCode", i);
            hashMap.put("errMsg", str);
            b_2.i0("前置验证收银台事件", hashMap);
        }
    }

    /**
     * The page asked to downgrade. Missing keys read as "" through optString, so the switch still
     * runs with an empty source type or info.
     */
    public static void handleBusinessDowngrade(CommonHalfPageCashierAdapter commonHalfPageCashierAdapter, JSONObject jSONObject) {
        Objects.requireNonNull(commonHalfPageCashierAdapter);
        CashierUtils.logTrace(TAG, "handleBusinessDowngrade");
        String optString = jSONObject.optString("source_cashier_type");
        String optString2 = jSONObject.optString("downgrade_info");
        String optString3 = jSONObject.optString("pay_result_extra");
        // The pay result extra is stored before switching, whatever the page sent.
        commonHalfPageCashierAdapter.cashierActivity.setPayResultExtra(optString3);
        commonHalfPageCashierAdapter.cashierActivity.switchCashier(optString, "standard-cashier", optString2);
        HashMap hashMap = new HashMap();
        hashMap.put("action", "business_downgrade");
        hashMap.put("info", jSONObject);
        b_2.i0("前置验证收银台事件", hashMap);
    }

    /**
     * Expected statuses are "success", "fail" and "cancel". A promotion that is missing or fails
     * to parse leaves promotion null, and "success" then applies null.
     */
    public static void handlePayFinish(CommonHalfPageCashierAdapter commonHalfPageCashierAdapter, JSONObject jSONObject) {
        Objects.requireNonNull(commonHalfPageCashierAdapter);
        CashierUtils.logTrace(TAG, "handlePayFinish");
        String optString = jSONObject.optString("status");
        String optString2 = jSONObject.optString("pay_result_extra");
        Promotion promotion = null;
        try {
            JSONObject optJSONObject = jSONObject.optJSONObject("promotion");
            if (optJSONObject != null) {
                promotion = GsonUtils2.getGsonWithAdapter().fromJson(optJSONObject.toString(), Promotion.class);
            }
        } catch (Exception e) {
            b_2.m0("CommonHalfPageCashierAdapter_handlePayFinish", e.getMessage());
        }
        // Stored for every status, including ones that are not recognised.
        commonHalfPageCashierAdapter.cashierActivity.setPayResultExtra(optString2);
        if (TextUtils.equals("success", optString)) {
            commonHalfPageCashierAdapter.cashierActivity.applyPromotion(promotion);
        } else if (TextUtils.equals("fail", optString)) {
            commonHalfPageCashierAdapter.cashierActivity.showToast("");
        } else if (TextUtils.equals("cancel", optString)) {
            commonHalfPageCashierAdapter.cashierActivity.hideLoading();
        } else {
            HashMap hashMap = new HashMap();
            hashMap.put("action", "status_illegal");
            hashMap.put("info", jSONObject);
            b_2.i0("前置验证收银台事件", hashMap);
        }
    }

    /**
     * Returns "" when there are no extra statics. Otherwise it wraps them, e.g. "s" gives
     * {"outer_business_statics":"s"}.
     */
    public final String buildExtraStatics() {
        CashierUtils.logTrace(TAG, "getExtraStatics");
        if (TextUtils.isEmpty(this.cashierParams.getExtraStatics())) {
            return "";
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("outer_business_statics", this.cashierParams.getExtraStatics());
        } catch (Exception e) {
            b_2.m0("CommonHalfPageCashierAdapter_getExtraStatics", e.getMessage());
        }
        return jSONObject.toString();
    }

    /**
     * Does nothing when no receiver was ever created in invoke.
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
    public final void onActivityResult(int i, int i2, Intent intent) {
        CashierUtils.logTrace(TAG, "onActivityResult");
        // 1010 is the request code used by startActivityForResult in invoke; other codes belong to
        // something else.
        if (i == 1010) {
            HalfPageFragment.handleResult(i2, intent, new HalfPageResultCallback());
        }
    }

    @Override // com.meituan.android.cashier.common.ICashier
    public final void onCreate(Bundle bundle) {
    }

    @Override // com.meituan.android.cashier.common.ICashier
    public final void onSaveInstanceState(Bundle bundle) {
    }

    /**
     * Unregisters on every visibility change, whatever z is, so broadcasts sent after that are not
     * received.
     */
    @Override // com.meituan.android.cashier.common.ICashier
    public final void onVisibilityChanged(boolean z) {
        CashierUtils.logTrace(TAG, "onDestroy");
        unregisterReceiver();
    }

    @Override // com.meituan.android.cashier.common.ICashier
    public final void invoke(Map map) {
        CashierUtils.logTrace(TAG, "invoke");
        CashierRouterPreGuideHornConfig cashierRouterPreGuideHornConfig = this.hornConfig;
        // Assumes startPay accepted this cashier, which guarantees a matching config with a
        // non-empty url.
        String trimmedUrl = cashierRouterPreGuideHornConfig.getUrl().trim();
        String str2;
        // relative urls are resolved against the hybrid container's base url
        if (trimmedUrl.startsWith("https://") || trimmedUrl.startsWith("http://")) {
            str2 = trimmedUrl;
        } else {
            str2 = NeoEnvironment.getBaseUrl() + trimmedUrl;
        }
        String cashierType = cashierRouterPreGuideHornConfig.getCashierType();
        CashierUtils.logTrace(TAG, "getTunnelData");
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("tradeno", this.cashierParams.getTradeNo());
            jSONObject.put("extra_statics", this.cashierParams.getExtraStatics());
            jSONObject.put("extra_data", this.cashierParams.getExtraData());
            jSONObject.put("merchant_no", this.cashierParams.getMerchantNo());
            jSONObject.put("pay_token", this.cashierParams.getPayToken());
            jSONObject.put("nb_container", "hybrid");
            // nextReqParams is sent only when both router info and product info exist.
            if (!(this.cashierParams.getCashierRouterInfo() == null || this.cashierParams.getCashierRouterInfo().getProductInfo() == null)) {
                jSONObject.put("nextReqParams", this.cashierParams.getCashierRouterInfo().getProductInfo().getNextReqParams());
            }
            jSONObject.put("degradeInfo", this.cashierParams.getDowngradeInfo());
            // Extension params are put last, so a key that clashes with one above replaces it.
            HashMap<String, String> extendTransmissionParams = this.cashierParams.getExtendTransmissionParams();
            if (!CollectionUtils.isEmpty(extendTransmissionParams)) {
                for (Map.Entry<String, String> entry : extendTransmissionParams.entrySet()) {
                    jSONObject.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            b_2.m0("CommonHalfPageCashierAdapter_getTunnelData", e.getMessage());
        }
        String jSONObject2 = jSONObject.toString();
        String valueOf = String.valueOf(cashierRouterPreGuideHornConfig.getLoadingTimeOut());
        String backgroundColor = cashierRouterPreGuideHornConfig.getBackgroundColor();
        CashierUtils.logTrace(TAG, "prefetch");
        String str3 = null;
        String str4 = null;
        // Prefetch url and body are filled only for nsf configs. Otherwise both stay null in the
        // intent.
        if (cashierRouterPreGuideHornConfig.isNsf()) {
            String nsfUrl = cashierRouterPreGuideHornConfig.getNsfUrl();
            JSONObject jSONObject3 = new JSONObject();
            try {
                jSONObject3.put("tradeno", this.cashierParams.getTradeNo());
                jSONObject3.put("pay_token", this.cashierParams.getPayToken());
                jSONObject3.put("cashier_type", this.cashierParams.getProductType());
                jSONObject3.put("outer_business_data", this.cashierParams.getExtraData());
                JSONObject jSONObject4 = new JSONObject();
                if (!(this.cashierParams.getCashierRouterInfo() == null || this.cashierParams.getCashierRouterInfo().getProductInfo() == null)) {
                    jSONObject4.put("nextReqParams", this.cashierParams.getCashierRouterInfo().getProductInfo().getNextReqParams());
                }
                // ext_param is sent as a JSON string, not as a nested object.
                jSONObject3.put("ext_param", jSONObject4.toString());
                // Extension params can override the fixed keys above. ext_dim_stat is put after
                // them, so it wins whenever extra statics are non-empty.
                HashMap<String, String> extendTransmissionParams2 = this.cashierParams.getExtendTransmissionParams();
                if (!CollectionUtils.isEmpty(extendTransmissionParams2)) {
                    for (Map.Entry<String, String> entry2 : extendTransmissionParams2.entrySet()) {
                        jSONObject3.put(entry2.getKey(), entry2.getValue());
                    }
                }
                String extraStatics = buildExtraStatics();
                if (!TextUtils.isEmpty(extraStatics)) {
                    jSONObject3.put("ext_dim_stat", extraStatics);
                }
            } catch (Exception e3) {
                b_2.m0("CommonHalfPageCashierAdapter_prefetch", e3.getMessage());
            }
            str4 = jSONObject3.toString();
            str3 = nsfUrl;
        }
        String receiverCashierType = cashierRouterPreGuideHornConfig.getCashierType();
        CashierUtils.logTrace(TAG, "registerSLABroadCastReceiver");
        // One receiver instance is reused across invokes.
        if (this.cashierReceiver == null) {
            this.cashierReceiver = new PreorderCashierReceiver(this);
        }
        // The action is the fixed prefix plus the cashier type, e.g. type "t" listens for
        // "...HalfPageFragment_t".
        IntentFilter intentFilter = new IntentFilter("com.meituan.android.paycommon.lib.fragment.HalfPageFragment_" + receiverCashierType);
        LocalBroadcastManager.getInstance(this.cashierActivity).registerReceiver(this.cashierReceiver, intentFilter);
        ComponentActivity activity = this.cashierActivity;
        // The url and fragment are registered under the same cashierType passed to buildIntent,
        // and this happens before the page is started.
        HalfPageFragment.registerUrl(cashierType, str2);
        FragmentRegister.registerFragment(cashierType, HalfPageFragment.class);
        Intent intent = HalfPageFragment.buildIntent(cashierType, str2, "", jSONObject2, backgroundColor, valueOf, str3, str4);
        // If startPay never set the activity, no page is started.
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
        CashierRouterPreGuideHornConfig cashierRouterPreGuideHornConfig = null;
        // A missing config list or empty product type leaves no config. Otherwise the first
        // non-null entry with an equal cashier type wins, and later duplicates are ignored.
        if (!(CollectionUtils.isEmpty(preGuideConfigs) || TextUtils.isEmpty(productType))) {
            Iterator<CashierRouterPreGuideHornConfig> it = preGuideConfigs.iterator();
            while (true) {
                if (it.hasNext()) {
                    CashierRouterPreGuideHornConfig next = it.next();
                    if (next != null && TextUtils.equals(next.getCashierType(), productType)) {
                        cashierRouterPreGuideHornConfig = next;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        // The fields are set even when the cashier is rejected below.
        this.hornConfig = cashierRouterPreGuideHornConfig;
        this.cashierActivity = (MTCashierActivity) t;
        this.cashierParams = cashierParams;
        CashierUtils.logTrace(TAG, "isHornConfigLegal");
        // Accepted only with a matching config and a non-empty url. Otherwise the result carries
        // code "111".
        if (this.hornConfig != null && !TextUtils.isEmpty(this.hornConfig.getUrl())) {
            return new ICashier.ConsumeResult(true);
        }
        return new ICashier.ConsumeResult("111", "horn not legal");
    }
}
