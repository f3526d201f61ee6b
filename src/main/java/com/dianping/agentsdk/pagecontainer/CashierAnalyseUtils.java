package com.dianping.agentsdk.pagecontainer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.meituan.android.cashier.model.bean.CashierPayment;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.common.promotion.bean.CombineLabel;
import com.meituan.android.pay.common.promotion.bean.ReduceInfo;
import com.meituan.android.pay.desk.component.analyse.DeskAnalyseUtils;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.widgets.label.Label;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cashier's pay-type report fields (what its reports name "CashierAnalyseUtils"). The
 * shrinker had merged these into CashierUtils; nothing calls them, and they wait on the pay
 * label base (paybase.widgets.label.Label) and DeskAnalyseUtils.
 */
public final class CashierAnalyseUtils {

    /**
     * paymentData must be non-null. Right-label texts precede bottom-label texts in activity_tip,
     * which is added only when at least one exists.
     */
    public static Map getPayTypeMgeLab(PaymentData paymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("CashierAnalyseUtils", "getPayTypeMgeLab");
        Map map = new HashMap();
        map.put("tradeNo", AnalyseUtils.getTradeNo());
        map.put("platform", "android");
        map.put("pay_type", paymentData.getPayType());
        map.put("is_select", paymentData.isSelected());
        if (paymentData.getPaymentReduce() != null) {
            ReduceInfo reduceInfo = paymentData.getPaymentReduce().getNoBalanceReduceInfo();
            if (reduceInfo != null) {
                map.put("activity_id", reduceInfo.getCampaignId());
            }
        }
        List activityTips = new ArrayList();
        List<CombineLabel> rightLabels = paymentData.getRightLabels();
        if (!CollectionUtils.isEmpty(rightLabels)) {
            for (Label label : rightLabels) {
                activityTips.add(label.getContent());
            }
        }
        List<CombineLabel> bottomLabels = paymentData.getBottomLabels();
        if (!CollectionUtils.isEmpty(bottomLabels)) {
            for (Label label : bottomLabels) {
                activityTips.add(label.getContent());
            }
        }
        if (!CollectionUtils.isEmpty(activityTips)) {
            map.put("activity_tip", activityTips);
        }
        // is_folded is present only for CashierPayment; other PaymentData leave it out.
        if (paymentData instanceof CashierPayment) {
            map.put("is_folded", ((CashierPayment) paymentData).isFolded());
        }
        return map;
    }

    /**
     * Builds the same report fields as getPayTypeMgeLab, but with the labels as one JSON string.
     * paymentData must be non-null.
     */
    public static Map reportCashierPayment(PaymentData paymentData) {
        NativeCodeRemovalMonitor.reportClassMethod("CashierAnalyseUtils", "reportCashierPayment");
        Map map = new HashMap();
        map.put("tradeNo", AnalyseUtils.getTradeNo());
        map.put("platform", "android");
        map.put("pay_type", paymentData.getPayType());
        map.put("is_select", paymentData.isSelected());

        JsonArray activityArray = new JsonArray();
        JsonElement rightLabel = DeskAnalyseUtils.buildLabelJson(paymentData.getRightLabels(), 0);
        JsonElement bottomLabel = DeskAnalyseUtils.buildLabelJson(paymentData.getBottomLabels(), 1);
        if (rightLabel != null && !rightLabel.isJsonNull()) {
            activityArray.add(rightLabel);
        }
        if (bottomLabel != null && !bottomLabel.isJsonNull()) {
            activityArray.add(bottomLabel);
        }
        // "-999" marks the case where neither label group produced JSON.
        map.put("activity", activityArray.size() > 0 ? activityArray.toString() : "-999");
        // paymentData must be a CashierPayment; this cast throws for any other PaymentData.
        map.put("is_folded", ((CashierPayment) paymentData).isFolded());
        return map;
    }

}
