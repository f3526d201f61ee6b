/*
 * Holds the display state of one payment option as strings for Gson serialization under snake_case
 * keys. initFromPayment reads a DefaultPaymentView and its BasePayment data to fill pay mode, bank
 * type, pay type, and the selected and folded flags. Item index and first-screen exposure are left
 * for callers to set through their setters. Boolean states are stored as "1" or "0" strings, and
 * each getter reports its class and method name to NativeCodeRemovalMonitor before returning.
 */
package com.meituan.android.cashier.widget;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.payment.bean.BasePayment;
import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.desk.payment.view.DefaultPaymentView;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

import java.io.Serializable;

@Keep
public class PaymentViewStatus implements Serializable {

    @SerializedName("bank_type_id")
    private String bankTypeId;

    @SerializedName("is_first_screen_exposed")
    private String isFirstScreenExposed;

    @SerializedName("is_folded")
    private String isFolded;

    @SerializedName("is_selected")
    private String isSelected;

    @SerializedName("item_index")
    private int itemIndex;

    @SerializedName("pay_mode")
    private String payMode;

    @SerializedName("pay_type")
    private String payType;

    /**
     * Returns null when the view is null or its payment data is not a BasePayment, so callers must
     * handle a null result.
     */
    public static PaymentViewStatus initFromPayment(DefaultPaymentView defaultPaymentView) {
        if (defaultPaymentView == null || !(defaultPaymentView.getPaymentData() instanceof BasePayment)) {
            return null;
        }
        BasePayment basePayment = (BasePayment) defaultPaymentView.getPaymentData();
        PaymentViewStatus paymentViewStatus = new PaymentViewStatus();
        // Only MTPayment carries a pay-type key and bank type id; for any other BasePayment both
        // stay null and become "-999" below.
        if (basePayment instanceof MTPayment) {
            MTPayment mtPayment = (MTPayment) basePayment;
            paymentViewStatus.setPayMode(mtPayment.getPayTypeUniqueKey());
            paymentViewStatus.setBankTypeId(mtPayment.getBankTypeId());
        }
        // Empty or null values are replaced, e.g. an MTPayment whose unique key is "" ends with
        // payMode "-999".
        if (TextUtils.isEmpty(paymentViewStatus.getPayMode())) {
            paymentViewStatus.setPayMode("-999");
        }
        if (TextUtils.isEmpty(paymentViewStatus.getBankTypeId())) {
            paymentViewStatus.setBankTypeId("-999");
        }
        paymentViewStatus.setPayType(basePayment.getPayType());
        // Selection comes from the view and folding from the payment data; both pass through the
        // setters that turn true into "1".
        paymentViewStatus.setIsSelected(defaultPaymentView.isPaymentSelected());
        paymentViewStatus.setIsFolded(basePayment.isFolded());
        return paymentViewStatus;
    }

    public String getBankTypeId() {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentViewStatus", "getBankTypeId");
        return bankTypeId;
    }

    public String getIsFirstScreenExposed() {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentViewStatus", "getIsFirstScreenExposed");
        return isFirstScreenExposed;
    }

    public String getIsFolded() {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentViewStatus", "getIsFolded");
        return isFolded;
    }

    public String getIsSelected() {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentViewStatus", "getIsSelected");
        return isSelected;
    }

    public int getItemIndex() {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentViewStatus", "getItemIndex");
        return itemIndex;
    }

    public String getPayMode() {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentViewStatus", "getPayMode");
        return payMode;
    }

    public String getPayType() {
        NativeCodeRemovalMonitor.reportClassMethod("PaymentViewStatus", "getPayType");
        return payType;
    }

    public void setBankTypeId(String bankTypeId) {
        this.bankTypeId = bankTypeId;
    }

    /**
     * Stores "1" for true and "0" for false; the getter returns that string, or null if no setter
     * was called.
     */
    public void setIsFirstScreenExposed(boolean exposed) {
        this.isFirstScreenExposed = exposed ? "1" : "0";
    }

    public void setIsFolded(boolean folded) {
        this.isFolded = folded ? "1" : "0";
    }

    public void setIsSelected(boolean selected) {
        this.isSelected = selected ? "1" : "0";
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
