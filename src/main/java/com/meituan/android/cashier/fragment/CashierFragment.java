package com.meituan.android.cashier.fragment;

import com.meituan.android.paybase.common.fragment.PayBaseFragment;

/**
 * The native standard cashier's page. Its pay-base page reporting (PayBaseFragment) skips the
 * cashier's own pause and resume reports; its content belongs to the cashier part.
 */
public class CashierFragment extends PayBaseFragment {
}
