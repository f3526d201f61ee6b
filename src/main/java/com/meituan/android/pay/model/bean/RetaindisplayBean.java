/*
 * Holds a JSON-mapped payload made of a title, a list of payment entries and a close section. Gson
 * fills the two annotated fields from the "pay_info" and "close_info" keys and fills title from
 * the key of the same name. It is Serializable with a fixed version id, and its accessors only
 * read and write the fields.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

@JsonBean
public class RetaindisplayBean implements Serializable {
    /**
     * Kept fixed so instances written earlier still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = -5384977054577148369L;

    private String title;

    @SerializedName("pay_info")
    private List<ThirdPayInfo> thirdPayInfos;

    @SerializedName(value = "close_info")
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
