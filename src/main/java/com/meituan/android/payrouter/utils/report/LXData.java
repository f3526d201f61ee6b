/*
 * Holds the LX part of one report: an event id, fixed defaults for cid and businessKey, and a
 * valLab map that RouterReportData fills with extras. Instances come only from the nested builder,
 * whose build returns the very object it has been editing.
 */
package com.meituan.android.payrouter.utils.report;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * LX的相关数据
 */
@Keep
public class LXData implements Serializable {
    private String bid;
    private boolean mis;
    private String cid = "c_pay_k446ypme";

    private String businessKey = "com.meituan.android.cashier.common.CashierStaticsUtils";
    private String pageInfoKey;
    /**
     * Starts as an empty map so setExtra can put into it without a null check.
     */
    private Map<String, Object> valLab = new HashMap<>();

    private LXData() {
    }

    public String getBid() {
        return bid;
    }

    public boolean isMis() {
        return mis;
    }

    public String getCid() {
        return cid;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public String getPageInfoKey() {
        return pageInfoKey;
    }

    public Map<String, Object> getValLab() {
        return valLab;
    }

    /**
     * Builder methods write the private fields directly, and build returns that same instance, not
     * a copy.
     */
    public static LXDataBuilder bid(String bid) {
        LXDataBuilder builder = LXData.builder();
        builder.data.bid = bid;
        return builder;
    }

    public static LXDataBuilder builder() {
        return new LXDataBuilder();
    }

    public static LXDataBuilder builder(LXData data) {
        return new LXDataBuilder(data);
    }

    public static final class LXDataBuilder {
        public final LXData data;

        public LXDataBuilder() {
            data = new LXData();
        }

        /**
         * A null argument gets a fresh instance with defaults, so the builder always holds an
         * object.
         */
        public LXDataBuilder(LXData data) {
            if (data == null) {
                this.data = new LXData();
            } else {
                this.data = data;
            }
        }

        /**
         * 生成LX相关数据
         */
        public LXData build() {
            return data;
        }
    }
}
