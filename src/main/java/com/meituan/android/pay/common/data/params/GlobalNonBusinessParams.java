/*
 * Collects device, app and environment values for the server and turns them into parameter maps.
 * newInstance takes a snapshot of every value from the config and privacy helpers at call time, so
 * later changes in those sources are not seen by an existing instance. toServerParams writes each
 * field under the same key as its SerializedName, so the Gson form and the map agree.
 * toClientParams builds on that same map.
 */
package com.meituan.android.pay.common.data.params;

import android.os.Build;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.neohybrid.cache.FingerprintCache;
import com.meituan.android.neohybrid.init.NeoEnvironment;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.pay.base.utils.function.ParamMap2;
import com.meituan.android.privacy.aop.PrivacyHookHelper;

import java.io.Serializable;
import java.util.Map;

/**
 * 透传给服务端的全局非业务参数
 */
@Keep
public class GlobalNonBusinessParams implements Serializable, ServerParamsSource {
    /**
     * These keys repeat the names used by toServerParams; renaming one side alone would make the
     * serialized JSON and the parameter map disagree.
     */
    @SerializedName("nb_channel")
    private String nbChannel;
    @SerializedName("nb_uuid")
    private String nbUuid;
    @SerializedName("nb_version")
    private String nbVersion;
    @SerializedName("nb_app")
    private String nbApp;
    @SerializedName("nb_platform")
    private String nbPlatform;
    @SerializedName("nb_ci")
    private String nbCi;
    @SerializedName("nb_location")
    private String nbLocation;
    @SerializedName("nb_fingerprint")
    private String nbFingerprint;
    @SerializedName("nb_device_model")
    private String nbDeviceModel;
    @SerializedName("nb_osversion")
    private String nbOsVersion;
    @SerializedName("nb_os")
    private String nbOs;
    @SerializedName("nb_appversion")
    private String nbAppVersion;
    @SerializedName("nb_deviceid")
    private String nbDeviceId;
    @SerializedName("nb_adid")
    private String nbAdid;

    /**
     * Each call reads the providers afresh. nbOs is always the literal android and nbAdid is
     * always the empty string, so those two never vary between instances.
     */
    public static GlobalNonBusinessParams newInstance() {
        final GlobalNonBusinessParams params = new GlobalNonBusinessParams();
        params.nbChannel = PayConfig.getProvider().getChannel();
        params.nbUuid = PayConfig.getProvider().getUuid();
        params.nbVersion = PayConfig.getProvider().getPayVersion();
        params.nbApp = NeoEnvironment.getConfig().getAppName();
        params.nbPlatform = PrivacyHookHelper.getPlatform2();
        params.nbCi = PrivacyHookHelper.getCityId2();
        params.nbLocation = PrivacyHookHelper.getNeoHybridKey();
        params.nbFingerprint = FingerprintCache.getFingerprint2();
        // The device model comes straight from Build.MODEL rather than from a helper.
        params.nbDeviceModel = Build.MODEL;
        params.nbOsVersion = PrivacyHookHelper.getOsVersion2();
        params.nbOs = "android";
        params.nbAppVersion = PrivacyHookHelper.getAppVersionName2();
        params.nbDeviceId = PrivacyHookHelper.getDeviceId2();
        params.nbAdid = "";
        return params;
    }

    /**
     * Returns the server map plus one extra key, nb_os_version, holding the same value as
     * nb_osversion, so the OS version appears under both spellings; for example an OS version of
     * 13 yields nb_osversion=13 and nb_os_version=13 in the client map.
     */
    public Map<String, Object> toClientParams() {
        ParamMap2.ParamMapBuilder builder = ParamMap2.paramsOf(toServerParams());
        builder.putString("nb_os_version", nbOsVersion);
        return builder.toMap();
    }

    @Override
    public Map<String, Object> toServerParams() {
        // Keys are written in a fixed order, one per field, fourteen in all, each matching that
        // field's SerializedName.
        ParamMap2.ParamMapBuilder builder = ParamMap2.newParams();
        builder.putString("nb_channel", nbChannel);
        builder.putString("nb_uuid", nbUuid);
        builder.putString("nb_version", nbVersion);
        builder.putString("nb_app", nbApp);
        builder.putString("nb_platform", nbPlatform);
        builder.putString("nb_ci", nbCi);
        builder.putString("nb_location", nbLocation);
        builder.putString("nb_fingerprint", nbFingerprint);
        builder.putString("nb_device_model", nbDeviceModel);
        builder.putString("nb_osversion", nbOsVersion);
        builder.putString("nb_os", nbOs);
        builder.putString("nb_appversion", nbAppVersion);
        builder.putString("nb_deviceid", nbDeviceId);
        builder.putString("nb_adid", nbAdid);
        return builder.toMap();
    }

    /**
     * Getters return the snapshot taken by newInstance; there are no setters, so values change
     * only through deserialization.
     */
    public String getNbChannel() {
        return nbChannel;
    }

    public String getNbUuid() {
        return nbUuid;
    }

    public String getNbVersion() {
        return nbVersion;
    }

    public String getNbApp() {
        return nbApp;
    }

    public String getNbPlatform() {
        return nbPlatform;
    }

    public String getNbCi() {
        return nbCi;
    }

    public String getNbLocation() {
        return nbLocation;
    }

    public String getNbFingerprint() {
        return nbFingerprint;
    }

    public String getNbDeviceModel() {
        return nbDeviceModel;
    }

    public String getNbOsVersion() {
        return nbOsVersion;
    }

    public String getNbOs() {
        return nbOs;
    }

    public String getNbAppVersion() {
        return nbAppVersion;
    }

    public String getNbDeviceId() {
        return nbDeviceId;
    }

    public String getNbAdid() {
        return nbAdid;
    }
}
