/*
 * Gson bean pairing an OtherVerifyType with a list of CommonVerifyInfo options read from
 * "common_verify_type_list". PreCashDesk and HalfPagePayVerify each hold one under "verify_info".
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.desk.component.bean.standardcomponent.OtherVerifyType;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

@JsonBean
public class VerifyInfo implements Serializable{

    private static final long serialVersionUID = -2839839665530744294L;

    @SerializedName("other_verify_type")
    private OtherVerifyType otherVerifyType;

    @SerializedName("common_verify_type_list")
    private List<CommonVerifyInfo> commonVerifyInfoList;

    public OtherVerifyType getOtherVerifyType() {
        return otherVerifyType;
    }

    public void setOtherVerifyType(OtherVerifyType otherVerifyType) {
        this.otherVerifyType = otherVerifyType;
    }

    /**
     * Returns the stored list in JSON order, or null when the key is missing.
     */
    public List<CommonVerifyInfo> getCommonVerifyInfoList() {
        return commonVerifyInfoList;
    }

    public void setCommonVerifyInfoList(List<CommonVerifyInfo> commonVerifyInfoList) {
        this.commonVerifyInfoList = commonVerifyInfoList;
    }
}
