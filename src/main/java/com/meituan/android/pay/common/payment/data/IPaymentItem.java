package com.meituan.android.pay.common.payment.data;

import com.meituan.android.pay.common.promotion.bean.Icon;

/**
 * An entry of a payment list as the list draws it: its status (0 or 2 usable) and its icon.
 */
public interface IPaymentItem {
    int getStatus();

    Icon getIcon();
}
