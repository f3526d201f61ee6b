package com.meituan.android.cashier.oneclick.hybrid;

import com.meituan.android.neohybrid.container.BaseNeoFragment;

/**
 * The hybrid page of the one-click pay modal, opened by the Neo container under the scene
 * "one_click_pay_modal".
 */
public class OneClickModalFragment extends BaseNeoFragment {
}
