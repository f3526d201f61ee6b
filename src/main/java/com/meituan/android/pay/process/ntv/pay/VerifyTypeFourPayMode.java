package com.meituan.android.pay.process.ntv.pay;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.pay.desk.component.data.DeskData;

/**
 * Verify types 4 and 8, the face: VerifyFaceId checks the face. A passed check stands for the
 * password: the pay page ends OK with the verify type (4), and its caller checks the pay with the
 * pay server as it does a password. A failed check, or a phone that can't check a face, asks for
 * the password instead.
 */
public final class VerifyTypeFourPayMode extends PayMode {
    private static final int VERIFY_OK = 0;
    private static final int VERIFY_TYPE_FACE = 4;

    public VerifyTypeFourPayMode(FragmentActivity activity, DeskData deskData) {
        super(activity, deskData);
    }

    @Override
    public void start() {
        new VerifyFaceId(activity).doAuthenticate(result -> {
            if (activity.isFinishing()) {
                return;
            }
            if (result == VERIFY_OK) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("verify_type", VERIFY_TYPE_FACE));
                activity.finish();
            } else {
                new VerifyTypeOnePayMode(activity, deskData).start();
            }
        });
    }
}
