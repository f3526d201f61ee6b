package com.facebook.react.uimanager.events;

import com.meituan.android.paybase.password.verifypassword.VerifyPasswordFragment;
import com.meituan.android.paybase.widgets.password.SafePasswordView;

/**
 * App class that the shrinker placed in this package: what the password page does when the shake
 * of a wrong password is over.
 */
public final class g {

    private g() {
    }

    /** The wrong digits are cleared so the user types the password again. */
    public static SafePasswordView.AnimationFinishListener f(VerifyPasswordFragment fragment) {
        return fragment::clearPasswordInput;
    }
}
