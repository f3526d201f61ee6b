package com.meituan.android.pay.process.ntv.pay;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.paybase.password.verifypassword.PasswordPageText;
import com.meituan.android.paybase.password.verifypassword.VerifyPasswordFragment;
import com.meituan.android.paycommon.lib.utils.FragmentUtils;

/**
 * Verify type 1, the password: the pay page shows the password keyboard page with the desk's
 * title and tip; the confirmed password goes to the pay page (OnPasswordInsertListener).
 */
public final class VerifyTypeOnePayMode extends PayMode {

    public VerifyTypeOnePayMode(FragmentActivity activity, DeskData deskData) {
        super(activity, deskData);
    }

    @Override
    public void start() {
        PasswordPageText pageText = new PasswordPageText();
        pageText.setPageTip(DeskDataUtils.getPasswordDialogTitle(deskData.getDesk()));
        pageText.setSubPageTip(DeskDataUtils.getPageTip(activity, deskData));
        FragmentUtils.replaceFragment(activity, VerifyPasswordFragment.newInstance(pageText));
    }
}
