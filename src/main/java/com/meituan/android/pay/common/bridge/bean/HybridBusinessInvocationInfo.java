/*
 * Carries the arguments of a hybrid business invocation, parsed by Gson from snake_case keys: a
 * target url, a scene, an nsf string, a refresh flag and two raw JSON objects for business
 * parameters and pass-through data. Nothing changes the fields after parsing, and each field has a
 * final getter.
 */
package com.meituan.android.pay.common.bridge.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HybridBusinessInvocationInfo implements Serializable {
    @SerializedName("business_params")
    private JsonObject businessParams;
    @SerializedName("nsf")
    private String nsf;
    @SerializedName("open_refresh")
    private boolean openRefresh;
    @SerializedName("scene")
    private String scene;
    @SerializedName("transmission_data")
    private JsonObject transmissionData;
    @SerializedName("url")
    private String url;

    public final JsonObject getBusinessParams() {
        return this.businessParams;
    }

    public final String getNsf() {
        return this.nsf;
    }

    /**
     * False when open_refresh is absent from the JSON, because the primitive keeps its default
     * value.
     */
    public final boolean isOpenRefresh() {
        return this.openRefresh;
    }

    public final String getScene() {
        return this.scene;
    }

    public final JsonObject getTransmissionData() {
        return this.transmissionData;
    }

    public final String getUrl() {
        return this.url;
    }
}
