/*
 * Router adapter for the pay-result route. consume accepts any non-null request. invoke opens a
 * half-page marketing dialog through the hybrid cashier, using the request's promotion data, with
 * request code 100. onActivityResult reports the returned result to routerLoadCallback as either a
 * completion or a load failure. onLoadResult forwards load outcomes to that same callback. When
 * the callback is missing, these paths report an error instead of delivering anything, except
 * invoke with null data, which throws.
 */
package com.meituan.android.paycommon.lib.resultpage;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.meituan.android.neohybrid.NeoAPI;
import com.meituan.android.neohybrid.container.FragmentRegister;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.payrouter.callback.RouterCallback;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.android.paycommon.lib.fragment.HalfPageMarketingDialogFragment;
import com.meituan.android.paypassport.PassportAccountLogin;
import com.meituan.android.payrouter.adapter.PayRouterAdapterInterface;
import com.meituan.android.payrouter.load.RouterLoadResultData;
import com.meituan.android.payrouter.router.RouterRequestData;
import com.brirotix.impl.PassportUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayResultRouterAdapter extends PayRouterAdapterInterface {

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        CashierUtils.logTrace("PayResultRouterAdapter", "onResultCallback");
        // The request code travels in businessData so the completion receiver can tell which
        // launch returned. The type tag matches the route type that ResultDecisionModule
        // dispatches on.
        HashMap<String, Serializable> businessData = new HashMap<>();
        businessData.put("requestCode", requestCode);
        RouterCallback.RouterResult2 result = new RouterCallback.RouterResult2("router_type_pay_result", resultCode, businessData, data);
        if (routerLoadCallback != null) {
            // neo 降级
            if (resultCode == 703710) {
                routerLoadCallback.onLoadFinished(new RouterLoadResultData(RouterLoadResultData.LoadResultCode.ROUTER_LOAD_FAIL, "neo downgrade"));
            } else {
                routerLoadCallback.onCompletion(result);
            }
        } else {
            reportCommonError("RouterLoadCallback for resultCallback is null");
        }
    }

    @Override
    public final PayRouterAdapterInterface.ConsumeResult consume(RouterRequestData requestData) {
        CashierUtils.logTrace("PayResultRouterAdapter", "isConsume");
        // Null is the only input rejected; the messages are empty in both cases.
        if (requestData == null) {
            ConsumeResult result = ConsumeResult.createFailure("");
            return result;
        } else {
            return ConsumeResult.createSuccess("");
        }
    }

    @Override
    public final void invoke(RouterRequestData requestData) {
        CashierUtils.logTrace("PayResultRouterAdapter", "invoke");
        // A null request ends with a failure on the callback, or an exception if there is no
        // callback; nothing is launched either way.
        if (requestData == null) {
            if (routerLoadCallback != null) {
                routerLoadCallback.onLoadFinished(new RouterLoadResultData(RouterLoadResultData.LoadResultCode.ROUTER_LOAD_FAIL, "routerRequest Data is empey"));
            } else {
                throw new IllegalStateException("cannot find available routerLoadCallback");
            }
            return;
        }
        // Expects a Promotion under "promotion" and strings under the other keys. Any other type
        // stored there makes the cast throw ClassCastException.
        Map<String, Serializable> businessData = requestData.getBusinessData();
        Promotion promotion = (Promotion) businessData.get("promotion");
        String transId = (String) businessData.get("transId");
        String backgroudColor = (String) businessData.get("backgroundcolor");
        String mTradeNo = (String) businessData.get("mTradeNo");
        // Registered under "pay_result", the same value that is later passed as neo_scene.
        FragmentRegister.registerFragment("pay_result", HalfPageMarketingDialogFragment.class);
        CashierUtils.logTrace("PayResultRouterAdapter", "createIntent");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        CashierUtils.logTrace("PayResultRouterAdapter", "");
        JSONObject renderData = new JSONObject();
        // dynamicLayout is serialized with Gson and re-parsed so it nests as a JSON object.
        // Because extraInfo is added last, a failure at any earlier step leaves it out, and the
        // launch still proceeds with whatever keys were already set.
        try {
            renderData.put("dynamicLayout",
                    new JSONObject(GsonUtils2.getGsonWithAdapter().toJson(promotion.getDynamicLayout())));
            JSONObject extraInfo = new JSONObject();
            extraInfo.put("tradeNo", mTradeNo);
            // Records the launch time in epoch milliseconds.
            extraInfo.put("stat_time", System.currentTimeMillis());
            if (!TextUtils.isEmpty(transId)) {
                extraInfo.put("trans_id", transId);
            }

            String finalFeeText = promotion.getFinalFeeText();
            if (!TextUtils.isEmpty(finalFeeText)) {
                renderData.put("finalFeeText", finalFeeText);
            }
            renderData.put("extraInfo", extraInfo);
        } catch (Exception exception) {
            CatReporter.report("HalfPageMarketingUtils", "");
        }
        // The dialog receives its render data as a string extra, not as a JSON object.
        NeoAPI.putExtra(intent, "marketing_halfpage_dialog_render_data", renderData.toString());
        Uri.Builder builder = Uri.parse("meituanpayment://hybrid_cashier/launch").buildUpon();
        builder.appendQueryParameter("neo_scene", "pay_result");
        // Converts seconds to milliseconds and truncates, so 1.5 becomes "1500" and 0.0015 becomes
        // "1".
        builder.appendQueryParameter("loading_duration", "" + (int)(promotion.getHybridLoadingTime() * 1000.0));
        builder.appendQueryParameter("enable_loading", "1");
        builder.appendQueryParameter("d_loadingcancel", "1");
        builder.appendQueryParameter("d_loadingtimeout", "1");
        builder.appendQueryParameter("member_id", PassportUtils.getMemberId());
        builder.appendQueryParameter(
                "zone_user_id",
                ((PassportAccountLogin)PayConfig.getInstance().getAccountLogin()).getZoneUserId());
        // Falls back to an empty string so the parameter is always present.
        builder.appendQueryParameter("backgroundcolor", TextUtils.isEmpty(backgroudColor) ? "" : backgroudColor);
        builder.appendQueryParameter("modal", "1");
        builder.appendQueryParameter("url", promotion.getHalfPageUrl());
        builder.appendQueryParameter("from", "payRouter");
        intent.setData(builder.build());
        // Limits intent resolution to this application's own package.
        intent.setPackage(MTPayConfig.getProvider().getApplicationContext().getPackageName());

        // 100 is the requestCode that onActivityResult later passes back in businessData.
        startActivityForResult(intent, 100);
    }

    @Override
    public final void onLoadResult(RouterLoadResultData result) {
        CashierUtils.logTrace("PayResultRouterAdapter", "onLoadCallback");
        if (routerLoadCallback != null) {
            // Load results pass through unchanged, whether they succeeded or failed.
            routerLoadCallback.onLoadFinished(result);
        } else {
            reportCommonError("RouterCallback for loadCallback is null");
        }
    }
}
