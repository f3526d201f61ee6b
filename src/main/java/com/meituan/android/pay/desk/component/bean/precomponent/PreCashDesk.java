/*
 * Gson root bean for a pre-cash-desk response: transaction info, verify info, pay guide, common
 * data and a payment list page. Each is a nested bean read from its own key and stays null when
 * absent. Like HalfPagePayVerify, it implements IDiscount and uses the same VerifyInfo and
 * PayGuide types under the same keys.
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.payment.data.IDiscount;
import com.meituan.android.pay.common.selectdialog.bean.WalletPaymentListPage;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class PreCashDesk implements IDiscount, Serializable {
    /**
     * Changing this id makes earlier Java-serialized copies unreadable.
     */
    private static final long serialVersionUID = -5346437632352347906L;

    @SerializedName("trans_info")
    private PreTransInfo transInfo;

    /**
     * Holds the other verify type and the list of CommonVerifyInfo options.
     */
    @SerializedName("verify_info")
    private VerifyInfo verifyInfo;

    @SerializedName("pay_guide")
    private PayGuide payGuide;

    /**
     * Wraps the single show_more_pay int.
     */
    @SerializedName("common_data_info")
    private CommonDataInfo commonDataInfo;

    @SerializedName("paytype_list_page")
    private WalletPaymentListPage walletPaymentListPage;

    public PreTransInfo getTransInfo() {
        return transInfo;
    }

    public void setTransInfo(PreTransInfo transInfo) {
        this.transInfo = transInfo;
    }

    public VerifyInfo getVerifyInfo() {
        return verifyInfo;
    }

    public void setVerifyInfo(VerifyInfo verifyInfo) {
        this.verifyInfo = verifyInfo;
    }

    public PayGuide getPayGuide() {
        return payGuide;
    }

    public void setPayGuide(PayGuide payGuide) {
        this.payGuide = payGuide;
    }

    public CommonDataInfo getCommonDataInfo() {
        return commonDataInfo;
    }

    public void setCommonDataInfo(CommonDataInfo commonDataInfo) {
        this.commonDataInfo = commonDataInfo;
    }

    public WalletPaymentListPage getWalletPaymentListPage() {
        return walletPaymentListPage;
    }

    public void setWalletPaymentListPage(WalletPaymentListPage walletPaymentListPage) {
        this.walletPaymentListPage = walletPaymentListPage;
    }
}
