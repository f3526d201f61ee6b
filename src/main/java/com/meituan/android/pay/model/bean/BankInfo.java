/*
 * Read-only bean with no setters, filled from JSON. HybridSignPayJSHandler parses one from the
 * page's arguments with GsonUtils2 and passes it to BankInfoProcessor.process. Each getter returns
 * its field as stored: object fields are null when their key is missing, and primitive fields keep
 * their Java defaults.
 */
package com.meituan.android.pay.model.bean;

import com.meituan.android.pay.desk.component.bean.balanceinsufficientguide.AlertPage;
import com.meituan.android.pay.desk.component.bean.standardcomponent.CashDesk;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paycommon.lib.coupon.model.Promotion;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of a pay or sign request: the next step the pay flow takes (sign factors, bank list,
 * password steps, CFCA certificate, guides) and the cash desk to show again. Each step is null when
 * the answer does not ask for it.
 */
@JsonBean
public class BankInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String submitUrl;
    private String pageMessage;
    /**
     * A missing needRefresh key reads as false.
     */
    private boolean needRefresh;
    /**
     * The int fields default to 0 when their key is missing, so an absent value cannot be told
     * apart from an explicit 0.
     */
    private int verifySoterStatus;
    private int needDigiCertSignature;
    /**
     * Both lists are typed only as Object, so each element must be checked or converted before it
     * is used as a bean.
     */
    private List<Object> factors;
    private List<Object> banks;
    private CfcaPopupInfo cfcaPopupInfo;
    private SetPasswordProcessInfo passwordProcessInfo;
    private CheckPayPasswordInfo checkPayPasswordInfo;
    private UpdateSoterKey updateSoterKey;
    private AlertPage cardUpdateAlert;
    private VerifyTypeDetail verifyTypeDetail;
    /**
     * Both the field and its getter use the name noPasswordGuice. Under default naming that is
     * also the JSON key, so renaming the field would stop it from being filled.
     */
    private NoPasswordGuide noPasswordGuice;
    private PayErrorGuide payErrorGuide;
    private AdjustNoPasswordCredit adjustNoPasswordCredit;
    private PointDeductAlert pointDeductAlert;
    private FingerprintPay fingerprintPay;
    private Promotion promotion;
    private CashDesk cashDesk;

    public String getSubmitUrl() {
        return submitUrl;
    }

    public String getPageMessage() {
        return pageMessage;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public int getVerifySoterStatus() {
        return verifySoterStatus;
    }

    public int getNeedDigiCertSignature() {
        return needDigiCertSignature;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes are seen by every
     * other holder of this BankInfo.
     */
    public List<Object> getFactors() {
        return factors;
    }

    public List<Object> getBanks() {
        return banks;
    }

    public CfcaPopupInfo getCfcaPopupInfo() {
        return cfcaPopupInfo;
    }

    public SetPasswordProcessInfo getPasswordProcessInfo() {
        return passwordProcessInfo;
    }

    public CheckPayPasswordInfo getCheckPayPasswordInfo() {
        return checkPayPasswordInfo;
    }

    public UpdateSoterKey getUpdateSoterKey() {
        return updateSoterKey;
    }

    public AlertPage getCardUpdateAlert() {
        return cardUpdateAlert;
    }

    public VerifyTypeDetail getVerifyTypeDetail() {
        return verifyTypeDetail;
    }

    public NoPasswordGuide getNoPasswordGuice() {
        return noPasswordGuice;
    }

    public PayErrorGuide getPayErrorGuide() {
        return payErrorGuide;
    }

    public AdjustNoPasswordCredit getAdjustNoPasswordCredit() {
        return adjustNoPasswordCredit;
    }

    public PointDeductAlert getPointDeductAlert() {
        return pointDeductAlert;
    }

    public FingerprintPay getFingerprintPay() {
        return fingerprintPay;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public CashDesk getCashDesk() {
        return cashDesk;
    }
}
