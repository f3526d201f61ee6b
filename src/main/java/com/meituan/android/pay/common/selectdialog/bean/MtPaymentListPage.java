package com.meituan.android.pay.common.selectdialog.bean;

import com.meituan.android.pay.common.payment.bean.MTPayment;
import com.meituan.android.pay.common.payment.bean.Payment;
import com.meituan.android.pay.common.payment.data.IBankcardData;
import com.meituan.android.pay.common.selectdialog.IPaymentListPage;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * The cash desk's page of payments (cards, balance, credit) to choose from.
 */
@JsonBean
public class MtPaymentListPage implements IPaymentListPage, Serializable {
    private static final long serialVersionUID = 1L;

    private List<MTPayment> mtPaymentList;

    private Payment hungCard;

    @Override
    @SuppressWarnings("unchecked")
    public List<IBankcardData> getMtPaymentList() {
        return (List<IBankcardData>) (List<?>) mtPaymentList;
    }

    /** The card chosen for the user when the page opens. */
    public Payment getHungCard() {
        return hungCard;
    }
}
