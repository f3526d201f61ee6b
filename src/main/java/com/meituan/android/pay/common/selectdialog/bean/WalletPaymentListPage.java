package com.meituan.android.pay.common.selectdialog.bean;

import com.meituan.android.pay.model.bean.label.LabelAbTest;
import com.meituan.android.paybase.utils.JsonBean;

/**
 * The wallet's own page of payments, opened from the wallet entry of the cash desk.
 */
@JsonBean
public class WalletPaymentListPage extends MtPaymentListPage {
    private static final long serialVersionUID = 1L;

    private LabelAbTest labelAbTest;

    public LabelAbTest getLabelAbTest() {
        return labelAbTest;
    }
}
