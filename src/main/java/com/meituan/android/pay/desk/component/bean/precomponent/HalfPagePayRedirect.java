/*
 * Gson bean holding one URL read from "launch_url"; HalfPageRoute carries it under
 * "redirect_data".
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class HalfPagePayRedirect implements Serializable {

    private static final long serialVersionUID = -1249481253591417907L;

    @SerializedName("launch_url")
    private String launchUrl;

    public String getLaunchUrl() {
        return launchUrl;
    }

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }
}
