package com.meituan.android.pay.common.payment.bean;

import com.meituan.android.paybase.utils.JsonBean;

/**
 * A bank card pay method of the pay desk's list (beside the wallet's MTPayment kinds): its labels,
 * floating layers and material are those of MTPayment.
 */
@JsonBean
public class Payment extends MTPayment {

    private static final long serialVersionUID = 1L;

    private String confirmButtonText;

    /** The text of the confirm button while this card is chosen (the balance pages'). */
    public String getConfirmButtonText() {
        return confirmButtonText;
    }
}
