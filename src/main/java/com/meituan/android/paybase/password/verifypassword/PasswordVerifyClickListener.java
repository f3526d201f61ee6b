/*
 * Dispatches a click by a fixed type code. Type 0 closes the stored PasswordVerifyActivity and
 * reports a CAT event; any other type hands the click to FaceFragment.handleClick for the stored
 * fragment.
 */
package com.meituan.android.paybase.password.verifypassword;

import android.view.View;

import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.yoda.fragment.face.FaceFragment;

public final class PasswordVerifyClickListener implements android.view.View.OnClickListener {
    public final int type;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // When type is 0, target must be a PasswordVerifyActivity, or this cast throws
                // ClassCastException.
                PayBaseActivity activity = (PasswordVerifyActivity) target;
                if (activity.isActivityAlive(activity)) {
                    activity.finish();
                    // The report is sent only when the activity was still alive and was just
                    // finished, so a click on a dead activity reports nothing.
                    com.meituan.android.paybase.common.analyse.cat.CatReporter.report("paybiz_verify_platform_password", -9753);
                }
                break;
            default:
                FaceFragment.handleClick((FaceFragment) target);
                break;
        }
    }

    public PasswordVerifyClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public static View.OnClickListener forFaceFragment(FaceFragment fragment) {
        // Type 1 is not 0, so onClick takes the default branch and treats the target as a
        // FaceFragment.
        return new PasswordVerifyClickListener(fragment, 1);
    }
}
