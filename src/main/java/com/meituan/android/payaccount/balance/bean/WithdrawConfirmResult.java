package com.meituan.android.payaccount.balance.bean;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.payaccount.R;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The server's answer to a withdrawal step: the result page's link once the withdrawal is done,
 * or, while it still needs an SMS code, the SMS page's config.
 */
@JsonBean
public class WithdrawConfirmResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String resultUrl;
    private WithdrawVerifySmsPageConfig verifySmsPageConfig;

    public String getResultUrl() {
        return resultUrl;
    }

    /** The SMS page's config; a page the server sent without a title gets the default one. */
    public WithdrawVerifySmsPageConfig getVerifySmsPageConfig(Context context) {
        if (verifySmsPageConfig != null && TextUtils.isEmpty(verifySmsPageConfig.getPageTitle()) && context != null) {
            verifySmsPageConfig.setPageTitle(context.getString(R.string.payaccount_balance_verify_sms_title));
        }
        return verifySmsPageConfig;
    }
}
