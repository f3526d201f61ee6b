package com.meituan.android.pay.desk.component.data;

import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.payment.data.IDiscount;
import com.meituan.android.paycommon.lib.DetainmentDialogInfo;

import java.io.Serializable;

/**
 * What the pay desk page shows: the desk (the cash desk with its payments and discounts), the
 * payment selected on it, the no-password pay page, and whether too many failed tries send the user
 * to the password.
 */
public class DeskData implements Serializable {
    private static final long serialVersionUID = 1L;

    private IDiscount desk;
    private IBankcardData selectPayment;
    private String noPasswordPayUrl;
    private boolean failTooManyTimesToGoToPSW;
    private DetainmentDialogInfo detainmentDialogInfo;

    public IDiscount getDesk() {
        return desk;
    }

    public void setDesk(IDiscount desk) {
        this.desk = desk;
    }

    public IBankcardData getSelectPayment() {
        return selectPayment;
    }

    public void setSelectPayment(IBankcardData selectPayment) {
        this.selectPayment = selectPayment;
    }

    public String getNoPasswordPayUrl() {
        return noPasswordPayUrl;
    }

    public void setNoPasswordPayUrl(String noPasswordPayUrl) {
        this.noPasswordPayUrl = noPasswordPayUrl;
    }

    public boolean isFailTooManyTimesToGoToPSW() {
        return failTooManyTimesToGoToPSW;
    }

    public void setFailTooManyTimesToGoToPSW(boolean failTooManyTimesToGoToPSW) {
        this.failTooManyTimesToGoToPSW = failTooManyTimesToGoToPSW;
    }

    public void setDetainmentDialogInfo(DetainmentDialogInfo detainmentDialogInfo) {
        this.detainmentDialogInfo = detainmentDialogInfo;
    }
}
