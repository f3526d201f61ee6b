package com.meituan.android.pay.desk.pack;

/**
 * Hears the pay desk's modules leave the desk for a page over it (the selected card row opening
 * the payment list: SelectPaymentView).
 */
public interface DeskPackListener {
    void onBack();
}
