/*
 * Checks that the final amount shown to the user equals order amount minus discount, and reports a
 * mismatch. A shared instance keeps a stack of maps: pushMap opens a map, saveOriginMoney,
 * saveDiscountMoney and saveFinalMoney fill the top map under three fixed keys,
 * saveFinalMoneyAndReport compares them, and popMap closes the map. Each save does nothing while
 * the monitor switch is off or no map has been pushed. Popping the last map discards the instance,
 * so the next getInstance builds a new one and reads the switch from the config again.
 */
package com.meituan.android.pay.utils;

import android.text.TextUtils;

import com.meituan.android.pay.common.analyse.AnalyseReporter;
import com.meituan.android.pay.common.payment.bean.Payment;
import com.meituan.android.pay.common.payment.data.IPaymentData;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.common.promotion.bean.CombineLabel;
import com.meituan.android.pay.desk.payment.bean.standarddesk.WalletPayment;
import com.meituan.android.paybase.downgrading.PayConfigManager;
import com.meituan.android.paybase.downgrading.PayHornConfigBean;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.GsonUtils2;
import com.meituan.android.paybase.utils.MapBuilders;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.utils.RuntimeState;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;
import com.sankuai.meituan.router.DiscountCashierUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

public final class DiscountMonitorHelper {

    private static final String KEY_ORDER_MONITOR = "order_money_monitor"; // 固定 key
    private static final String KEY_DISCOUNT_MONITOR = "discount_money_monitor";
    private static final String KEY_FINAL_MONITOR = "final_money_monitor";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object;
     * popMap sets it back to null.
     */
    public static volatile DiscountMonitorHelper instance;
    /**
     * Null until the first pushMap and again after the last popMap; only the top map is ever read
     * or written.
     */
    public Stack<HashMap<String, BigDecimal>> discountStack;

    public boolean monitorEnabled;

    /**
     * The switch stays false when no config is available, and is read only here, once per
     * instance.
     */
    public DiscountMonitorHelper() {
        monitorEnabled = false;
        discountStack = null;
        //开关默认关闭
        PayHornConfigBean config = PayConfigManager.getInstance().getConfig();
        if (config != null) {
            monitorEnabled = config.isDiscountMonitorSwitch();
        }
    }

    /**
     * 单利获取资源
     *
     * @return DiscountMonitorHelper
     */
    public static DiscountMonitorHelper getInstance() {
        NativeCodeRemovalMonitor.reportClassMethod("DiscountMonitorHelper", "getInstance");
        if (instance == null) {
            synchronized (DiscountMonitorHelper.class) {
                if (instance == null) {
                    instance = new DiscountMonitorHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Null when no map is pushed or the key has not been saved into the top map.
     */
    public BigDecimal getMoneyByKey(String key) {
        if (peekCurrentMap() != null) {
            return peekCurrentMap().get(key);
        }
        return null;
    }

    public HashMap<String, BigDecimal> peekCurrentMap() {
        if (discountStack != null && !discountStack.isEmpty() && discountStack.peek() != null) {
            return discountStack.peek();
        } else {
            return null;
        }
    }

    /**
     * Payment supplies its labels and PaymentData its bottom labels; any other type has none. True
     * when any label has type "random" and CombineDiscountUtils reports it checked.
     */
    public boolean hasRandomLabel(IPaymentData paymentData) {
        List<CombineLabel> labels = null;
        if (paymentData instanceof Payment) {
            labels = ((Payment) paymentData).getLabels();
        } else if (paymentData instanceof PaymentData) {
            labels = ((PaymentData) paymentData).getBottomLabels();
        }
        if (CollectionUtils.isEmpty(labels)) {
            return false;
        }
        for (CombineLabel combineLabel : labels) {
            if (TextUtils.equals(combineLabel.getLabelType(), "random") &&
                    CombineDiscountUtils.isChecked(combineLabel)) {
                return true;
            }
        }
        return false;
    }

    public void pushMap() {
        if (discountStack == null) {
            discountStack = new Stack<>();
        }
        discountStack.push(new HashMap<String, BigDecimal>());
    }

    public void saveDiscountMoney(IPaymentData data) {
        try {
            if (!monitorEnabled || peekCurrentMap() == null) {
                return;
            }
            // The old discount is removed first, so a null payment or a checked random label
            // leaves no discount and the later comparison is skipped instead of using a stale
            // value.
            peekCurrentMap().remove(KEY_DISCOUNT_MONITOR);
            BigDecimal tmx = null;
            if (data != null && !hasRandomLabel(data)) {
                // A Payment's discount comes from its combine labels; otherwise the data is cast
                // to PaymentData and priced against a new WalletPayment.
                if (data instanceof Payment) {
                    Payment combinePayment = (Payment) data;
                    tmx = CombineDiscountUtils.getCombineRealDiscount(combinePayment.getLabels(), true);
                } else {
                    tmx = DiscountCashierUtils.getCashierDiscountWithFlag(new WalletPayment(), (PaymentData) data, true);
                }
                peekCurrentMap().put(KEY_DISCOUNT_MONITOR, tmx);
            }
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("DiscountMonitorHelper_saveDiscountMoney", e.getMessage());
        }
    }

    public void saveFinalMoney(Promotion promotion) {
        try {
            if (!monitorEnabled || promotion == null || peekCurrentMap() == null) {
                return;
            }
            // Removing first means a failed parse below leaves no final amount rather than the
            // previous one.
            peekCurrentMap().remove(KEY_FINAL_MONITOR);
            // Expects the dynamic layout's JS data to serialize to an object holding
            // transInfo.finalMoney; a missing field or non-numeric text throws and is logged by
            // the catch.
            final String gsonString = GsonUtils2.getGsonWithAdapter().toJson(promotion.getDynamicLayout().getJsData());
            final JSONObject jsonObject = new JSONObject(gsonString);
            final JSONObject transInfo = jsonObject.getJSONObject("transInfo");
            final String finalMoney = transInfo.getString("finalMoney");
            peekCurrentMap().put(KEY_FINAL_MONITOR, new BigDecimal(finalMoney));
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("DiscountMonitorHelper_saveFinalMoney", e.getMessage());
        }
    }

    /**
     * Saves the final amount from promotion, then reports when origin minus discount differs from
     * it; nothing is reported while any of the three amounts is missing. With origin 30.00 and
     * discount 5.00, a final of 25 stays silent because compareTo ignores scale, while 24.50
     * reports original_money 30.0, front_final_money 25.0 and final_money 24.5.
     */
    public void saveFinalMoneyAndReport(String mPayType, Promotion promotion, String requestSource) {
        try {
            // Works through getInstance() rather than this, so it reads and writes whichever
            // instance is current.
            if (!getInstance().isEnabled() || promotion == null) {
                return;
            }
            getInstance().saveFinalMoney(promotion);

            BigDecimal originMoney = getInstance().getMoneyByKey(KEY_ORDER_MONITOR);
            BigDecimal discount = getInstance().getMoneyByKey(KEY_DISCOUNT_MONITOR);
            BigDecimal finalMoney = getInstance().getMoneyByKey(KEY_FINAL_MONITOR);
            if (originMoney != null
                    && discount != null
                    && finalMoney != null) {
                BigDecimal tmp = originMoney.subtract(discount);
                if (tmp.compareTo(finalMoney) != 0) {
                    MapBuilders.ParamsBuilder<Object> params = MapBuilders.create();
                    params.put("pay_type", mPayType);
                    params.put("original_money", originMoney.floatValue());
                    params.put("front_final_money", tmp.floatValue());
                    params.put("final_money", finalMoney.floatValue());
                    HashMap<String, Object> param = params.getMap();
                    // The same params go out both as a business event and as a monitor event.
                    AnalyseReporter.reportBusinessEvent("b_pay_trade_amount_exception_sc", param, requestSource);
                    AnalyseReporter.reportMonitorEvent("trade_amount_exception", param, requestSource);
                }
            }
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("DiscountMonitorHelper_saveFinalMoneyAndReport", e.getMessage());
        }
    }

    public void saveOriginMoney(double orderMoney) {
        try {
            if (!monitorEnabled || peekCurrentMap() == null) {
                return;
            }
            peekCurrentMap().remove(KEY_ORDER_MONITOR);
            // The amount is turned into text by RuntimeState.doubleToString before becoming a
            // BigDecimal, instead of using BigDecimal(double), which keeps the double's full
            // binary expansion.
            peekCurrentMap().put(KEY_ORDER_MONITOR, new BigDecimal(RuntimeState.doubleToString(orderMoney)));
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("DiscountMonitorHelper_saveOriginMoney", e.getMessage());
        }
    }

    /**
     * Pops the top map; once the stack is empty, both the stack and the shared instance are
     * dropped, so the next round starts from pushMap on a fresh instance.
     */
    public void popMap() {
        if (discountStack != null && !discountStack.isEmpty()) {
            discountStack.pop();
        }
        if (discountStack == null || discountStack.isEmpty()) {
            discountStack = null;
            instance = null;
        }
    }

    public boolean isEnabled() {
        return monitorEnabled;
    }
}
