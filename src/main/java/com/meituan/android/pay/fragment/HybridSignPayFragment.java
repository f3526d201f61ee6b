package com.meituan.android.pay.fragment;

import com.meituan.android.neohybrid.container.BaseNeoFragment;

/**
 * The hybrid sign-pay page: the Neo container fragment of the "sign_pay" scene.
 */
public class HybridSignPayFragment extends BaseNeoFragment {
}
