/*
 * Gson-mapped bean for a retain display: a title, a list of third-party pay options from the
 * "pay_info" key, and close info from "close_info". Each field is a plain holder with no default,
 * so it stays null when its key is absent.
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.model.bean.RetainDisplayCloseInfoBean;
import com.meituan.android.pay.model.bean.ThirdPayInfo;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

@JsonBean
public class RetaindisplayBean implements Serializable {


    private static final long serialVersionUID = -5384977054577148369L;

    private String title;
    /**
     * The annotation binds the JSON key, so the Java field can be renamed without changing
     * parsing; title has no annotation, so its key is the field name itself.
     */
    @SerializedName("pay_info")
    private List<ThirdPayInfo> thirdPayInfos;
    @SerializedName("close_info")
    private RetainDisplayCloseInfoBean closeInfo;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ThirdPayInfo> getThirdPayInfos() {
        return thirdPayInfos;
    }

    public void setThirdPayInfos(List<ThirdPayInfo> thirdPayInfos) {
        this.thirdPayInfos = thirdPayInfos;
    }

    public RetainDisplayCloseInfoBean getCloseInfo() {
        return closeInfo;
    }

    public void setCloseInfo(RetainDisplayCloseInfoBean closeInfo) {
        this.closeInfo = closeInfo;
    }

}
