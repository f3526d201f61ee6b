/*
 * Probes face-recognition capability once, from the constructor, and caches the results for the
 * query methods. The probe runs only when isHonorDevice is true, the device is on Android S or
 * later, and MAGIC_SDK_INT is at least 35. The capability is read reflectively through
 * getFaceRecognitionCapability, and the first enrolled face ID through a reflectively built
 * FaceRecognizeManager. A Throwable ends the probe at that step, keeps any flags already set, and
 * is reported to CatReporter.
 */
package com.meituan.android.paycommon.lib.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.hihonor.android.security.identity.FaceRecognition;
import com.meituan.android.paybase.common.analyse.cat.CatReporter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@Keep
public class FaceIdUtil {
    private static final String TAG = "FaceIdUtil";
    private Context context;
    /**
     * A skipped or failed probe leaves these fields at their initial values, which the query
     * methods read as not available.
     */
    private boolean isSupported = false;
    private boolean is3D = false;
    private boolean hasFaceId = false;
    private FaceRecognition faceRecognition;
    private String faceData = "";

    public FaceIdUtil(Context context) {
        this.context = context;
        initFaceRecognition();
    }

    public void initFaceRecognition() {
        try {
            Map<String, Object> timeMap = new HashMap<>();
            long startInit = System.currentTimeMillis();
            // Short-circuiting means MAGIC_SDK_INT is read only after the manufacturer and Android
            // version checks have passed.
            if (isHonorDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && com.hihonor.android.os.Build.VERSION.MAGIC_SDK_INT >= 35) {
                // 初始化FaceRecognition实例
                faceRecognition = FaceRecognition.getFaceRecognition(context);
                // 判断设备能力
                Method getFaceRecognitionCapability =
                        faceRecognition.getClass().getDeclaredMethod("getFaceRecognitionCapability");
                // The capability call returns a wrapper whose get() yields the capability. Both
                // are resolved by reflection, so a missing method throws into the catch below.
                Object capabilityResult = getFaceRecognitionCapability.invoke(faceRecognition);
                Method capabilityGet = capabilityResult.getClass().getMethod("get");
                FaceRecognition.FaceRecognitionCapability capability =
                        (FaceRecognition.FaceRecognitionCapability) capabilityGet.invoke(capabilityResult);
                this.isSupported = capability.isSupported();
                this.is3D = capability.is3D();
                // 是否录入过FaceID
                this.hasFaceId = faceRecognition.hasEnrolledTemplates();

                // 获取faceId
                // 获取FaceRecognizeManager类
                Class<?> clazz = Class.forName("com.hihonor.android.facerecognition.FaceRecognizeManager");
                // 获取FaceRecognizeCallback类
                Class<?> faceRecognizeCallbackClass =
                        Class.forName("com.hihonor.android.facerecognition.FaceRecognizeManager$FaceRecognizeCallback");
                Constructor<?> constructor = clazz.getConstructor(Context.class, faceRecognizeCallbackClass);
                // 实例化FaceRecognizeManager类
                Object faceRecognizeManager = constructor.newInstance(context, null);
                // 调用getEnrolledFaceIDs方法获取faceId
                Method getEnrolledFaceIDs = clazz.getMethod("getEnrolledFaceIDs");
                int[] faceIDs = (int[]) getEnrolledFaceIDs.invoke(faceRecognizeManager);
                // Only the first ID is kept, and 0 counts as none. For example, {0, 7} leaves
                // faceData unchanged, while {7, 0} sets it to "7".
                if (faceIDs != null && faceIDs.length > 0 && faceIDs[0] != 0) {
                    faceData = String.valueOf(faceIDs[0]);
                }
                timeMap.put("isSupported", isSupported);
                timeMap.put("is3D", is3D);
                timeMap.put("hasFaceId", hasFaceId);
                timeMap.put("faceData", faceData);
                timeMap.put("duration", System.currentTimeMillis() - startInit);
                // The timing and results reach b_2.i0 only after every earlier step has succeeded.
                com.alipay.sdk.m.j.b_2.i0(TAG, timeMap);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            com.alipay.sdk.m.j.b_2.o0(TAG, t);
            Map<String, Object> errorMap = new HashMap<>();
            errorMap.put("errorMsg", t.toString());
            // The report carries the Throwable's toString under errorMsg.
            CatReporter.report("paybiz_android_face_id_init_fail", errorMap, null);
        }
    }

    public static boolean isHonorDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("HONOR");
    }

    public boolean canDoAuthenticate() {
        // Requires four things: an instance, support, an enrolled ID (the flag plus a non-empty
        // faceData), and 3D capability.
        return faceRecognition != null && supportFaceId() && hasFaceId() && is3D();
    }

    public String faceData() {
        return faceData;
    }

    public FaceRecognition getFaceRecognition() {
        return faceRecognition;
    }

    public boolean hasFaceId() {
        // hasEnrolledTemplates alone is not enough: templates without a non-zero first ID still
        // give false.
        return hasFaceId && !TextUtils.isEmpty(faceData);
    }

    public boolean is3D() {
        return is3D;
    }

    public boolean isHonor3D() {
        // is3D can only be true after the same manufacturer check passed in the probe, and this
        // method checks it again.
        return isHonorDevice() && is3D();
    }

    public boolean supportFaceId() {
        return isSupported;
    }
}
