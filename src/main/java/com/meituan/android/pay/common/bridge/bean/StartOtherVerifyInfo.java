/*
 * Parses a request to start another verification: an action string plus a nested data object whose
 * only field is a request code, kept as a string. Both levels are mapped by Gson and are
 * Serializable, so the whole tree can be put into a Bundle.
 */
package com.meituan.android.pay.common.bridge.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StartOtherVerifyInfo implements Serializable {
    @SerializedName("action")
    private String action;
    @SerializedName("data")
    private StartOtherVerifyData data;

    public final String getAction() {
        return action;
    }

    public final StartOtherVerifyData getData() {
        return data;
    }

    public static class StartOtherVerifyData implements Serializable {
        @SerializedName("requestCode")
        private String requestCode;

        public final String getRequestCode() {
            return requestCode;
        }
    }
}
