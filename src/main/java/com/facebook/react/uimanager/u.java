package com.facebook.react.uimanager;

import android.os.Environment;
import android.text.TextUtils;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own static helpers kept under this shrunk name: the China Telecom one-key login reports
 * (counterparts of the China Mobile ones in androidx.core.math.CommonUtils), the external storage
 * check, a scene name match and the vector sums of the motion detectors.
 */
public class u {

    /** China Telecom: getting the token failed. */
    public static void t(int code, String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("message", message);
        ExceptionMonitor.report("chinatelecom_login", "chinatelecom_login_get_token_failed", "获取 token 失败", map);
    }

    /** China Telecom: login succeeded. */
    public static void v() {
        SkyeyeMonitorFacade.track("biz_passport", "chinatelecom_login", "chinatelecom_login_success", null);
    }

    /** China Telecom: any other failure. */
    public static void y(ApiException apiException) {
        ExceptionMonitor.report("chinatelecom_login", "chinatelecom_login_other", "其他", exceptionMap(apiException));
    }

    /** China Telecom: rejected by risk control. */
    public static void z(ApiException apiException) {
        ExceptionMonitor.report("chinatelecom_login", "chinatelecom_login_risk_rejection", "风控拒绝", exceptionMap(apiException));
    }

    /** China Telecom: the login plug-in hit a 401-405 passport error. */
    public static void B(Map params) {
        ExceptionMonitor.report("chinatelecom_login", "chinatelecom_login_passport_exception", "401-405错误码", params);
    }

    /**
     * A caught exception was handled and dropped (ThrowableHolder.dispose); nothing in the tree says
     * more of it, so it is only logged.
     */
    public static void l() {
        android.util.Log.d("ThrowableHolder", "exception handled and dropped");
    }

    /** Whether external storage is mounted and writable. */
    public static boolean u() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether the scene is the given one. */
    public static boolean k(String scene, String name) {
        return TextUtils.equals(scene, name);
    }

    /** Component-wise sum of the first count three-axis samples. */
    public static float[] w(List<float[]> samples, int count) {
        float[] sum = new float[3];
        for (int i = 0; i < count; i++) {
            float[] sample = samples.get(i);
            for (int j = 0; j < 3; j++) {
                sum[j] += sample[j];
            }
        }
        return sum;
    }

    /** Euclidean length of a vector. */
    public static double x(float[] vector) {
        double squares = 0.0;
        for (float value : vector) {
            squares += (double) value * value;
        }
        return Math.sqrt(squares);
    }

    private static Map<String, Object> exceptionMap(ApiException e) {
        Map<String, Object> map = new HashMap<>();
        if (e != null) {
            map.put("code", e.code);
            map.put("message", e.getMessage());
            map.put("type", e.type);
        }
        return map;
    }

    /** Push networking: lets go of an answer's connection unless the caller was handed the raw answer. */
    public static void g(com.meizu.cloud.pushsdk.e.d.l response, com.meizu.cloud.pushsdk.e.b.a_2 request) {
        if (response != null && request.p() != com.meizu.cloud.pushsdk.e.b.e_2.OK_HTTP_RESPONSE) {
            response.close();
        }
    }

    /**
     * The card scanner's page for a recognition mode: the album page for mode 2, else the camera
     * page (mode 0 scans, mode 1 captures).
     */
    public static androidx.fragment.app.Fragment q(int mode) {
        if (mode == 2) {
            return new com.meituan.android.edfu.cardscanner.fragment.AlbumFragment();
        }
        return new com.meituan.android.edfu.cardscanner.fragment.CameraFragment();
    }
}
