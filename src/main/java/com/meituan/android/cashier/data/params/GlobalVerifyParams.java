/*
 * Gathers identity-verification capability flags: the biometric model key, touch-id and
 * fingerprint-lock state, the supported fingerprint type, the key-update status and, on matching
 * devices, face-id data. newInstance fills everything at creation. toClientParams and
 * toServerParams both return a map built the same way, so client and server see identical keys.
 */
package com.meituan.android.cashier.data.params;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.base.context.PayContextProvider;
import com.meituan.android.pay.base.utils.serialize.JsonUtils;
import com.meituan.android.pay.common.data.params.ServerParamsSource;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.fingerprint.soter.soterexternal.SoterStorageHelper;
import com.meituan.android.paybase.fingerprint.soter.sotercore.external.SoterCoreConfig;
import com.meituan.android.paybase.fingerprint.util.FingerprintStatusReporter;
import com.meituan.android.paybase.fingerprint.util.FingerprintLockHelper;
import com.meituan.android.paybase.utils.MapBuilders;
import com.meituan.android.paycommon.lib.utils.FaceIdUtil;
import com.meituan.msc.modules.devtools.DevToolsUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 核身及免密参数
 */
@Keep
public class GlobalVerifyParams implements Serializable, ServerParamsSource {

    @SerializedName("model_key")
    private String modelKey;

    @SerializedName("has_touchid")
    private String hasTouchId;

    @SerializedName("google_fingerprint_locked")
    private String googleFingerprintLocked;

    @SerializedName("support_finger_type")
    private String supportFingerType;

    @SerializedName("need_update_soter_key")
    private String soterKeyNeedUpdate;

    /**
     * Transient, so Java serialization and Gson's default settings skip it; getVerifyParamsMap
     * adds its entries by hand after the field map.
     */
    private transient Map<String, Object> faceIdMap = new HashMap<>();

    private Map<String, Object> getVerifyParamsMap() {
        final MapBuilders.ParamsBuilder<Object> builder = MapBuilders.create();
        builder.putAll(JsonUtils.toMap(this));
        builder.putAll(this.faceIdMap);
        return builder.getMap();
    }

    public static GlobalVerifyParams newInstance() {
        GlobalVerifyParams globalParams = new GlobalVerifyParams();
        globalParams.modelKey = SoterCoreConfig.getModelKey();
        globalParams.hasTouchId = DevToolsUtils.getHasTouchId();
        globalParams.googleFingerprintLocked =
                FingerprintLockHelper.isNotLocked(PayConfig.getInstance().getUserId()) ? "0" : "1";
        // String.valueOf turns each returned status into text, e.g. a returned 2 becomes "2".
        globalParams.supportFingerType = String.valueOf(
                FingerprintStatusReporter.reportStatus(PayContextProvider.getApplicationContext2()));
        globalParams.soterKeyNeedUpdate = String.valueOf(
                SoterStorageHelper.getSupportStatus(PayContextProvider.getApplicationContext2()));
        // Face-id keys are added only when both device checks pass; otherwise faceIdMap stays
        // empty and the output holds just the five fields.
        if (FaceIdUtil.isHonorDevice()) {
            FaceIdUtil faceIdUtil = new FaceIdUtil(PayContextProvider.getApplicationContext2());
            if (faceIdUtil.isHonor3D()) {
                globalParams.faceIdMap.put("support_faceid", faceIdUtil.supportFaceId() ? "1" : "0");
                globalParams.faceIdMap.put("has_faceid", faceIdUtil.hasFaceId() ? "1" : "0");
                globalParams.faceIdMap.put("face_data", faceIdUtil.faceData());
                // faceid_type is "1" whenever these keys are present.
                globalParams.faceIdMap.put("faceid_type", "1");
            }
        }
        return globalParams;
    }

    public String getGoogleFingerprintLocked() {
        return googleFingerprintLocked;
    }

    public String getHasTouchId() {
        return hasTouchId;
    }

    public String getModelKey() {
        return modelKey;
    }

    public String getSoterKeyNeedUpdate() {
        return soterKeyNeedUpdate;
    }

    public String getSupportFingerType() {
        return supportFingerType;
    }

    public Map<String, Object> toClientParams() {
        return getVerifyParamsMap();
    }

    @Override
    public Map<String, Object> toServerParams() {
        return getVerifyParamsMap();
    }
}
