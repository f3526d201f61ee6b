/*
 * Computes a two-bit fingerprint capability level, logs it as a module view event with its decimal
 * value under "type", and returns it.
 */
package com.meituan.android.paybase.fingerprint.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.fingerprint.soter.sotercore.external.SoterCoreConfig;
import com.meituan.msc.modules.devtools.DevToolsUtils;

import java.util.HashMap;

/**
 * 指纹能力状态上报
 */

public final class FingerprintStatusReporter {

    public static int reportStatus(Context context) {
        boolean soterSupport = SoterCoreConfig.isSoterEnabled();
        // Bit 1 records soter support. Bit 0 records hardware support and is checked only on API
        // 23 and up, so older devices report 0 or 2. Example: soter enabled, permission granted
        // and fingerprint available gives 2 | 1 = 3.
        int level = (soterSupport ? 1 : 0) << 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hardwareSupport = context != null &&
                    (context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) && DevToolsUtils.isFingerprintAvailable();
            level = level | (hardwareSupport ? 1 : 0);
        }
        HashMap<String, Object> params = new HashMap<>();
        String type = String.valueOf(level);
        if (!TextUtils.isEmpty("type") && type != null) {
            params.put("type", type);
        }
        AnalyseUtils.logModuleView("b_pay_xqiyo4de_mv", params);
        return level;
    }
}
