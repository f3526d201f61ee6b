package com.meituan.android.degrade.interfaces.resource;

import com.meituan.android.paybase.password.BasePasswordVerifyFragment;
import com.meituan.android.paybase.password.verifypassword.VerifyPasswordFragment;

/**
 * App class that the shrinker placed in this package: the ends of the password page's hide
 * animation.
 */
public final class AnimationCallbacks {

    private AnimationCallbacks() {
    }

    /** When the page has slid away after back, its activity finishes. */
    public static BasePasswordVerifyFragment.VerifyAnimationEndCallback create(VerifyPasswordFragment fragment) {
        return () -> VerifyPasswordFragment.finishActivity(fragment);
    }
}
