/*
 * Gson-mapped cashier info holding the cashier type, display data and page prompt map. The static
 * helpers accept a null instance, so callers can check validity or read the unavailable-pay-type
 * toast without checking for null first.
 */
package com.meituan.android.cashier.newrouter.predisplay.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

@Keep
public class CashierInfo implements Serializable {

    @SerializedName("cashierType")
    private String cashierType;

    @SerializedName("displayData")
    private Map<String, Object> displayData;

    @SerializedName("pagePromptInfo")
    private Map<String, Object> pagePromptInfo;

    /**
     * The key in pagePromptInfo under which the toast text is stored.
     */
    public static final String TOAST_FOR_UNABLE_PAY_TYPE = "pay_type_unable_toast";



    /**
     * Returns null when the info, its prompt map or the entry is missing; any non-null value is
     * turned into text with String.valueOf.
     */
    public static String toast(CashierInfo cashierInfo) {
        if (cashierInfo != null) {
            Map<String, Object> pagePromptInfo = cashierInfo.pagePromptInfo;
            if (pagePromptInfo != null) {
                Object val = pagePromptInfo.get(TOAST_FOR_UNABLE_PAY_TYPE);
                if (val != null) {
                    return String.valueOf(val);
                }
            }
        }
        return null;
    }

    /**
     * A null instance, a null cashierType or an empty cashierType all count as not legal.
     */
    public static boolean isLegal(CashierInfo cashierInfo) {
        return cashierInfo != null && !TextUtils.isEmpty(cashierInfo.cashierType);
    }

    public String getCashierType() {
        return cashierType;
    }

    public Map<String, Object> getDisplayData() {
        return displayData;
    }

    public Map<String, Object> getPagePromptInfo() {
        return pagePromptInfo;
    }

    public void setCashierType(String cashierType) {
        this.cashierType = cashierType;
    }

    public void setDisplayData(Map<String, Object> displayData) {
        this.displayData = displayData;
    }

    public void setPagePromptInfo(Map<String, Object> pagePromptInfo) {
        this.pagePromptInfo = pagePromptInfo;
    }

}
