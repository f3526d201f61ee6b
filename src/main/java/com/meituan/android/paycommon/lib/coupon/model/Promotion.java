package com.meituan.android.paycommon.lib.coupon.model;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The marketing offer a payment result carries ("pay_promotion"): the result page's half page,
 * its dynamic layout and the amount finally paid, on top of the window's indispensable info.
 */
@JsonBean
public class Promotion extends PromotionIndispensableInfo {

    private static final long serialVersionUID = 2937151120496352316L;

    /**
     * The dynamic layout of the result page: its script data, handed to the page as JSON.
     */
    @JsonBean
    public static class DynamicLayout implements Serializable {
        private static final long serialVersionUID = -7411420155938361254L;

        private HashMap<String, Object> jsData;

        public HashMap<String, Object> getJsData() {
            return jsData;
        }

        public void setJsData(HashMap<String, Object> jsData) {
            this.jsData = jsData;
        }
    }

    private DynamicLayout dynamicLayout;
    private String halfPageUrl;
    private double hybridLoadingTime;
    private String finalFeeText;
    private long effectiveTimestamp;

    public DynamicLayout getDynamicLayout() {
        return dynamicLayout;
    }

    public void setDynamicLayout(DynamicLayout dynamicLayout) {
        this.dynamicLayout = dynamicLayout;
    }

    public String getHalfPageUrl() {
        return halfPageUrl;
    }

    public void setHalfPageUrl(String halfPageUrl) {
        this.halfPageUrl = halfPageUrl;
    }

    /**
     * Seconds the half page may take to load.
     */
    public double getHybridLoadingTime() {
        return hybridLoadingTime;
    }

    public void setHybridLoadingTime(double hybridLoadingTime) {
        this.hybridLoadingTime = hybridLoadingTime;
    }

    public String getFinalFeeText() {
        return finalFeeText;
    }

    public void setFinalFeeText(String finalFeeText) {
        this.finalFeeText = finalFeeText;
    }

    /**
     * When the offer took effect on this device (ms); set when the result arrives.
     */
    public long getEffectiveTimestamp() {
        return effectiveTimestamp;
    }

    public void setEffectiveTimestamp(long effectiveTimestamp) {
        this.effectiveTimestamp = effectiveTimestamp;
    }
}
