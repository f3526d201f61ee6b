/*
 * Gson bean for a half-page route: an int launch type plus three optional payloads (supplement,
 * verify and redirect), each read from its own key. Nothing in this class ties launchType to which
 * payload is set. Callers must therefore null-check the payload they read.
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class HalfPageRoute implements Serializable {

    private static final long serialVersionUID = -7737560368173544860L;

    /**
     * A missing key leaves 0.
     */
    @SerializedName("launch_type")
    private int launchType;

    @SerializedName("pay_supplement_data")
    private HalfPagePaySupplement paySupplement;

    @SerializedName("pay_verify_data")
    private HalfPagePayVerify payVerify;

    @SerializedName("redirect_data")
    private HalfPagePayRedirect payRedirect;


    public int getLaunchType() {
        return launchType;
    }

    public void setLaunchType(int launchType) {
        this.launchType = launchType;
    }

    public HalfPagePaySupplement getPaySupplement() {
        return paySupplement;
    }

    public void setPaySupplement(HalfPagePaySupplement paySupplement) {
        this.paySupplement = paySupplement;
    }

    public HalfPagePayVerify getPayVerify() {
        return payVerify;
    }

    public void setPayVerify(HalfPagePayVerify payVerify) {
        this.payVerify = payVerify;
    }

    public HalfPagePayRedirect getPayRedirect() {
        return payRedirect;
    }

    public void setPayRedirect(HalfPagePayRedirect payRedirect) {
        this.payRedirect = payRedirect;
    }
}
