package com.meituan.android.cashier;

import com.meituan.android.pay.model.bean.BankFactor;
import com.meituan.android.pay.widget.bankinfoitem.BankInfoItem;

/**
 * The page that shows bank factors makes the row of an SMS-code factor itself (its send button
 * and count-down belong to the page's request flow).
 */
public interface SmsInfoItemProvider {
    BankInfoItem createSmsInfoItem(BankFactor factor);
}
