/*
 * Holds one payment entry's server data and exposes it through the IBankcardData and PaymentData
 * getters. List utilities such as PaymentListUtils can then read status, labels and selection
 * without knowing the concrete class. Most scalar and label fields also have setters, so client
 * code can change selection, status or texts after parsing. The nested objects, such as the
 * agreements, floating layers, card info and combine list page, have getters only.
 */
package com.meituan.android.pay.common.payment.bean;

import com.meituan.android.pay.common.payment.bean.installment.Installment;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.common.promotion.bean.Agreement;
import com.meituan.android.pay.common.promotion.bean.CombineLabel;
import com.meituan.android.pay.common.promotion.bean.Icon;
import com.meituan.android.pay.common.promotion.bean.Material;
import com.meituan.android.pay.common.promotion.bean.PaymentReduce;
import com.meituan.android.pay.common.selectdialog.bean.MtPaymentListPage;
import java.io.Serializable;
import java.util.List;

/**
 * A wallet payment (card, balance, credit pay...) of the desk's payment list, as the pay server sends
 * it (Gson-mapped).
 */
public class MTPayment extends BasePayment implements PaymentData, IBankcardData, Serializable {
    private static final long serialVersionUID = 1L;

    private String payType;
    private String name;
    private String bankType;
    private String bankTypeId;
    private String payTypeUniqueKey;
    /**
     * PaymentListUtils reads this code. 0 and 2 count as usable, 4 counts as over the amount, and
     * any other value makes the entry disabled.
     */
    private int status;
    private String statusInfo;
    private String exceedDesc;
    private String submitUrl;
    private Icon icon;
    /**
     * PaymentListUtils.getSelectedPayment returns the first entry in list order with this flag
     * set. If several entries carry it, the earliest one wins.
     */
    private boolean selected;
    private List<CombineLabel> labels;
    private List<CombineLabel> rightLabels;
    private List<CombineLabel> bottomLabels;
    private int isSupportInstallment;
    private Installment installment;
    private boolean isCoBrandedCard;
    /**
     * isFastSelectedPaymentTypeNotActive treats a selected "creditpay" entry with this flag false
     * as credit pay not yet opened.
     */
    private boolean openCreditPay;
    /**
     * Amounts are kept as floats exactly as parsed. Nothing here rounds them or checks their
     * range, so a zero, negative or fractional value is stored unchanged.
     */
    private float balance;
    private float combineMoney;
    /**
     * The field name, spelled as it is, decides which JSON key fills it under name-based mapping.
     * Renaming the field changes what gets parsed.
     */
    private String payButonText;
    private String creditPayNoPwdButonText;
    private CreditPayOpenInfo creditPayOpenInfo;
    private int realNameAuthType;
    private Agreement agreement;
    private Agreement commonAgreement;
    private List<FloatingLayer> floatingLayers;
    private Material material;
    private PaymentReduce paymentReduce;
    private CardInfo cardInfo;
    /**
     * getCombinePayment returns this page's hung card. When this field is null, that method
     * returns null as well.
     */
    private MtPaymentListPage mtPaymentListPage;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getBankTypeId() {
        return bankTypeId;
    }

    public void setBankTypeId(String bankTypeId) {
        this.bankTypeId = bankTypeId;
    }

    public String getPayTypeUniqueKey() {
        return payTypeUniqueKey;
    }

    public void setPayTypeUniqueKey(String payTypeUniqueKey) {
        this.payTypeUniqueKey = payTypeUniqueKey;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public String getExceedDesc() {
        return exceedDesc;
    }

    public void setExceedDesc(String exceedDesc) {
        this.exceedDesc = exceedDesc;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }

    public void setSubmitUrl(String submitUrl) {
        this.submitUrl = submitUrl;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Setting the flag does not clear it on other entries of the list. A caller switching the
     * choice must unset the old entry, or getSelectedPayment keeps returning the earlier flagged
     * one.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<CombineLabel> getLabels() {
        return labels;
    }

    public void setLabels(List<CombineLabel> labels) {
        this.labels = labels;
    }

    public List<CombineLabel> getRightLabels() {
        return rightLabels;
    }

    public void setRightLabels(List<CombineLabel> rightLabels) {
        this.rightLabels = rightLabels;
    }

    public List<CombineLabel> getBottomLabels() {
        return bottomLabels;
    }

    public void setBottomLabels(List<CombineLabel> bottomLabels) {
        this.bottomLabels = bottomLabels;
    }

    public int getIsSupportInstallment() {
        return isSupportInstallment;
    }

    public void setIsSupportInstallment(int isSupportInstallment) {
        this.isSupportInstallment = isSupportInstallment;
    }

    public Installment getInstallment() {
        return installment;
    }

    public void setInstallment(Installment installment) {
        this.installment = installment;
    }

    public boolean getIsCoBrandedCard() {
        return isCoBrandedCard;
    }

    public void setIsCoBrandedCard(boolean isCoBrandedCard) {
        this.isCoBrandedCard = isCoBrandedCard;
    }

    public boolean isOpenCreditPay() {
        return openCreditPay;
    }

    public void setOpenCreditPay(boolean openCreditPay) {
        this.openCreditPay = openCreditPay;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getCombineMoney() {
        return combineMoney;
    }

    public void setCombineMoney(float combineMoney) {
        this.combineMoney = combineMoney;
    }

    /** The payments a combinable payment (balance, value card) can be combined with. */
    public MtPaymentListPage getMtPaymentListPage() {
        return mtPaymentListPage;
    }

    public String getPayButonText() {
        return payButonText;
    }

    public void setPayButonText(String payButonText) {
        this.payButonText = payButonText;
    }

    public String getCreditPayNoPwdButonText() {
        return creditPayNoPwdButonText;
    }

    public void setCreditPayNoPwdButonText(String creditPayNoPwdButonText) {
        this.creditPayNoPwdButonText = creditPayNoPwdButonText;
    }

    public int getRealNameAuthType() {
        return realNameAuthType;
    }

    public void setRealNameAuthType(int realNameAuthType) {
        this.realNameAuthType = realNameAuthType;
    }

    public Agreement getAgreement() {
        return agreement;
    }

    public Agreement getCommonAgreement() {
        return commonAgreement;
    }

    public List<FloatingLayer> getFloatingLayers() {
        return floatingLayers;
    }

    public Material getMaterial() {
        return material;
    }

    /**
     * This is the PaymentData contract method. Code that holds the entry only as PaymentData
     * reaches the reduce data through this getter.
     */
    @Override
    public PaymentReduce getPaymentReduce() {
        return paymentReduce;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public CreditPayOpenInfo getCreditPayOpenInfo() {
        return creditPayOpenInfo;
    }
}
