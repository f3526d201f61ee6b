/*
 * Gson bean for the supplement step of a half-page route, carried by HalfPageRoute under
 * "pay_supplement_data". It holds a launch URL, a real-name auth URL and an int auth type.
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class HalfPagePaySupplement implements Serializable{

    private static final long serialVersionUID = -8373435105216790176L;

    @SerializedName("launch_url")
    private String launchUrl;

    @SerializedName("real_name_auth_url")
    private String realNameAuthUrl;

    /**
     * A missing key leaves 0.
     */
    @SerializedName("real_name_auth_type")
    private int realNameAuthType;

    public String getLaunchUrl() {
        return launchUrl;
    }

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }

    public String getRealNameAuthUrl() {
        return realNameAuthUrl;
    }

    public void setRealNameAuthUrl(String realNameAuthUrl) {
        this.realNameAuthUrl = realNameAuthUrl;
    }

    public int getRealNameAuthType() {
        return realNameAuthType;
    }

    public void setRealNameAuthType(int realNameAuthType) {
        this.realNameAuthType = realNameAuthType;
    }
}
