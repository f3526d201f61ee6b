package com.meituan.android.common.fingerprint;

import com.meituan.android.yoda.fragment.ThirdPartyVerifyFragment;

/** Told which third-party app the user picked to verify the account with. */
public interface FingerprintListener {
    void onThirdPartySelected(ThirdPartyVerifyFragment.ThirdPartyItem item);
}
