package com.meituan.android.pay.process.ntv.pay;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.pay.fragment.FingerprintVerifyFragment;
import com.meituan.android.paybase.fingerprint.manager.FingerprintManagerFactory;
import com.meituan.android.paycommon.lib.utils.FragmentUtils;

/**
 * Verify types 2 and 21, the fingerprint: the pay page shows the fingerprint check
 * (FingerprintVerifyFragment, run by NativePayProcessor), which tells the cash desk when the phone
 * can't check a fingerprint. The desk sends no challenge of its own, so the check has none.
 */
public final class VerifyTypeTwoPayMode extends PayMode {

    public VerifyTypeTwoPayMode(FragmentActivity activity, DeskData deskData) {
        super(activity, deskData);
    }

    @Override
    public void start() {
        FragmentUtils.replaceFragment(activity, FingerprintVerifyFragment.newInstance(FingerprintManagerFactory.TYPE_GOOGLE, null));
    }
}
