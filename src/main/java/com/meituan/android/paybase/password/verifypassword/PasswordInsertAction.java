/*
 * Runs after the hide animation to pass a submitted password on. It marks the fragment as
 * verifying. It then gives the password, with the fragment as error handler, to the host activity
 * if that activity implements the listener, and otherwise to the first service-loaded listener. If
 * no listener exists, nothing receives the password and verifying stays true.
 */
package com.meituan.android.paybase.password.verifypassword;

import com.meituan.android.paybase.password.BasePasswordVerifyFragment;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

public final class PasswordInsertAction implements BasePasswordVerifyFragment.VerifyAnimationEndCallback {
    public final VerifyPasswordFragment fragment;
    public final String password;

    public PasswordInsertAction(VerifyPasswordFragment fragment, String password) {
        this.fragment = fragment;
        this.password = password;
    }

    @Override // com.meituan.android.paybase.password.BasePasswordVerifyFragment.VerifyAnimationEndCallback
    public final void onVerifyAnimationEnd() {
        VerifyPasswordFragment verifyPasswordFragment = this.fragment;
        String password = this.password;
        // Set before delivery so isValid reports true while verification is in progress;
        // handleError clears it.
        verifyPasswordFragment.verifying = true;
        if (verifyPasswordFragment.getActivity() instanceof OnPasswordInsertListener) {
            ((OnPasswordInsertListener) verifyPasswordFragment.getActivity()).onPasswordInsert(password, verifyPasswordFragment);
        } else {
            // Fall back to a listener registered through the service loader
            List listeners = ServiceLoaderHelper.createAllWithArgs(OnPasswordInsertListener.class, "onPasswordInsert", verifyPasswordFragment.getActivity());
            // Only the first of several loaded listeners is used.
            if (!CollectionUtils.isEmpty(listeners)) {
                ((OnPasswordInsertListener) listeners.get(0)).onPasswordInsert(password, verifyPasswordFragment);
            }
        }
    }
}
