/*
 * Supplies a CallPoller with the request used to poll a one-click order's state and with the
 * downgrade step it can take instead. Each poll builds a JSON body holding the fragment's
 * creditPayOpenMsg, optionally logs a query-start event, and issues oneClickPayQuery with the
 * fragment's query path, trade number, token, extras, extra params and query flag. All of these
 * are read from the fragment at call time, so changes the fragment makes between polls show up in
 * the next request. The downgrade hands the fragment the timeout text and logs the switch to the
 * standard cashier.
 */
package com.meituan.android.cashier.oneclick.fragment;

import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.oneclick.retrofit.OneClickRequestService;
import com.meituan.android.cashier.oneclick.util.OneClickStatistics;
import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paycommon.lib.retrofit.PayRetrofitExceptionHandler;
import com.meituan.android.paycommon.lib.utils.CallPoller;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.retrofit2.Call;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderStatePoller implements CallPoller.PollCallback {

    public final OneClickPayFragment fragment;

    public OrderStatePoller(OneClickPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Call queryOrderState() {
        JSONObject params = new JSONObject();
        // A JSONException here is only logged, so the request still goes out with whatever params
        // already holds.
        try {
            params.put("creditPayOpenMsg", fragment.creditPayOpenMsg);
        } catch (JSONException e) {
            com.alipay.sdk.m.j.b_2.m0("MTCOneClickPayFragment_rrequestOrderState", e.getMessage());
        }
        // Query-start logging repeats on every poll while needReportQuery is set; this class never
        // clears the flag.
        if (fragment.needReportQuery) {
            HashMap map = new HashMap<>();
            map.put("path", fragment.queryPath);
            com.alipay.sdk.m.j.b_2.i0("oneclickpay_query_start", map);
            CashierStatistics.logEvent("oneclickpay_query_start", fragment.getStatisticsKey());
        }
        return PayRetrofitExceptionHandler.getInstance().create(OneClickRequestService.class, fragment, 13)
                .oneClickPayQuery(fragment.queryPath, fragment.tradeNo, fragment.queryToken, params.toString(),
                        fragment.queryExtra, fragment.getQueryExtParam(), 8000L, fragment.queryFlag);
    }

    @Override
    public final void downgradeToStandardCashier() {
        fragment.handleDowngrade(fragment.getString(R.string.cashieroneclick__timeout_text), "");
        AnalyseUtils.reportModelView("b_pay_pq9j522o_mv", null);
        com.alipay.sdk.m.b0.a_2.j(1100026);
        // Scene 0 tags this downgrade the same way in both the cashier log and the custom report.
        Integer scene = 0;
        CashierStatistics.logEventWithParams("oneclick_pay_downgrade_to_standard_cashier",
                ParamStore.newHashMap().putToMap("scene", scene), fragment.getStatisticsKey());
        OneClickStatistics.reportCustom("b_pay_oneclick_pay_downgrade_to_standard_cashier_sc",
                ParamStore.newHashMap().putToMap("scene", scene));
    }
}
