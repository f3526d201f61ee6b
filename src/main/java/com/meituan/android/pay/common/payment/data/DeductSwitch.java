package com.meituan.android.pay.common.payment.data;

/**
 * A deduction the user may switch on or off (bonus, points): its name and whether it is on.
 */
public interface DeductSwitch {

    String getDeductName();

    boolean isSwitchOn();
}
