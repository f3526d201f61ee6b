package com.meituan.android.paycommon.lib.fragment;

import com.meituan.android.neohybrid.container.BaseNeoFragment;

/**
 * The half-page marketing dialog shown after a pay: the Neo container fragment of the
 * "pay_result" scene, rendered from the page's "marketing_halfpage_dialog_render_data".
 */
public class HalfPageMarketingDialogFragment extends BaseNeoFragment {
}
