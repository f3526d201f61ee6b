/*
 * Moves the user from fingerprint to password verification. While the activity is in fingerprint
 * mode, the click is first logged as an analytics event (verify type, click area, attempt count,
 * downgrade strategy) and as a monitoring metric. The switch itself always happens.
 */
package com.meituan.android.paycommon.lib.fingerprint;

import android.text.TextUtils;
import android.view.View;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatUtils;
import com.meituan.android.paybase.downgrading.DowngradeManager;

import java.util.HashMap;

/**
 * 切换到密码验证，用户的动作会上报
 */
public final class PasswordSwitchClickListener implements View.OnClickListener {
    public final VerifyFingerprintActivity activity;

    public PasswordSwitchClickListener(VerifyFingerprintActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        VerifyFingerprintActivity activity = this.activity;
        // Reporting happens only in fingerprint mode; in any other mode the click goes straight to
        // password verification.
        if (activity.isFingerprintMode()) {
            HashMap<String, Object> params = new HashMap<>();
            // String.valueOf never returns null, so type and verifyTimes always enter the report;
            // clickArea is always the constant "password".
            String type = String.valueOf(activity.verifyType);
            if (!TextUtils.isEmpty("type") && type != null) {
                params.put("type", type);
            }
            if (!TextUtils.isEmpty("clickArea")) {
                params.put("clickArea", "password");
            }
            String verifyTimes = String.valueOf(activity.verifyTimes);
            if (!TextUtils.isEmpty("verifyTimes") && verifyTimes != null) {
                params.put("verifyTimes", verifyTimes);
            }
            // The strategy comes from the downgrade config under this key. It is added only when
            // the config gives a non-null value.
            String strategy = DowngradeManager.getInstance().getStrategy("pay_verify_fingerprint_strategy");
            if (!TextUtils.isEmpty("strategy") && strategy != null) {
                params.put("strategy", strategy);
            }
            AnalyseUtils.reportEvent("b_KXD4J", params);
            CatUtils.report("paybiz_verify_fingerprint", 1160001);
        }

        // The switch runs after reporting in both modes.
        activity.goToPasswordVerify(false);
    }
}
