/*
 * Holds the whole standard cash desk read from a pay answer: the page texts, the order price and
 * transaction info, the payment list and the combined-pay lists, how the pay is verified, and the
 * guides and fingerprint data that go with it. Because it is an IDiscount, DeskData can keep it as
 * its desk. Apart from setPageTip, the fields are only read, through getters.
 */
package com.meituan.android.pay.desk.component.bean.standardcomponent;

import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.data.IDiscount;
import com.meituan.android.pay.common.payment.data.NewCardData;
import com.meituan.android.pay.common.selectdialog.bean.MtPaymentListPage;
import com.meituan.android.pay.desk.component.bean.precomponent.PayGuide;
import com.meituan.android.pay.model.bean.label.LabelAbTest;
import com.meituan.android.paybase.fingerprint.bean.FingerprintPayResponse;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;
import java.util.List;

/**
 * The standard cash desk of a pay answer: the order (price, transaction info), the payments to
 * choose from, how the pay is verified and the guides offered with it.
 */
@JsonBean
public class CashDesk implements IDiscount, Serializable {
    private static final long serialVersionUID = 1L;

    private String pageTitle;
    private String pageTip;
    private String submitUrl;
    private String payButtonText;
    private String cancelAlertContext;
    private float price;
    private int verifyType;
    /**
     * Kept as an int, unlike the boolean flags next to it; this class gives its values no meaning.
     */
    private int canDirectPay;
    private boolean canUseNoPwdPay;
    private boolean zeroMoneyPay;
    private HelloPayTransInfo transInfo;
    /**
     * Its getMtPaymentList hands this page's MTPayment list out as a list of IBankcardData by a
     * cast, without copying it.
     */
    private MtPaymentListPage mtPaymentListPage;
    /**
     * Payments combined with the balance; BalanceCombinePayment is an MTPayment, and this list is
     * kept apart from combineDetailList below.
     */
    private List<BalanceCombinePayment> balanceCombineDetailList;
    private List<MTPayment> combineDetailList;
    /**
     * Stays null unless the data holds a new-card entry.
     */
    private NewCardData useNewCard;
    private PayGuide payGuide;
    private FingerprintPayResponse fingerprintPayResponse;
    private OtherVerifyType otherVerifyType;
    private LabelAbTest labelAbTest;

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageTip() {
        return pageTip;
    }

    /**
     * The only setter here, so the tip is the one text that can change after the desk is built.
     */
    public void setPageTip(String pageTip) {
        this.pageTip = pageTip;
    }

    public String getSubmitUrl() {
        return submitUrl;
    }

    public String getPayButtonText() {
        return payButtonText;
    }

    public String getCancelAlertContext() {
        return cancelAlertContext;
    }

    public float getPrice() {
        return price;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public int getCanDirectPay() {
        return canDirectPay;
    }

    public boolean isCanUseNoPwdPay() {
        return canUseNoPwdPay;
    }

    public boolean isZeroMoneyPay() {
        return zeroMoneyPay;
    }

    public HelloPayTransInfo getTransInfo() {
        return transInfo;
    }

    public MtPaymentListPage getMtPaymentListPage() {
        return mtPaymentListPage;
    }

    public List<BalanceCombinePayment> getBalanceCombineDetailList() {
        return balanceCombineDetailList;
    }

    public List<MTPayment> getCombineDetailList() {
        return combineDetailList;
    }

    public NewCardData getUseNewCard() {
        return useNewCard;
    }

    public PayGuide getPayGuide() {
        return payGuide;
    }

    public FingerprintPayResponse getFingerprintPayResponse() {
        return fingerprintPayResponse;
    }

    public OtherVerifyType getOtherVerifyType() {
        return otherVerifyType;
    }

    public LabelAbTest getLabelAbTest() {
        return labelAbTest;
    }
}
