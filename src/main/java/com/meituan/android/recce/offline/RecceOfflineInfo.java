/*
 * Holds the Gson-mapped config of one Recce offline package and decides whether this client can
 * use it. compatible() is the gate: when the AbTest flag is off it accepts everything; otherwise
 * it runs the prop, SDK and plugin range checks in that order and stops at the first failure. The
 * prop check must agree with the prop_major_version 1 and prop_minor_version 7 that
 * RecceOfflineManagerDivaRule sends as extra params. The plugin check compares each configured
 * range against the local plugin versions from RecceOfflineFileUtil.queryPluginParams.
 * saveToRecceOfflineFile hands the object to a writer keyed by business id and package version.
 */
package com.meituan.android.recce.offline;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.recce.abtest.AbTestFlags;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recce业务离线包的配置信息
 */
@Keep
public class RecceOfflineInfo implements Serializable {

    private static final long serialVersionUID = 3999308552576176495L;


    @SerializedName("biz")
    private Map<String, Object> biz;

    /**
     * Upper bound of the SDK range; recceSDKVersionCompatible passes it to isVersionAvailable as
     * it is, null included.
     */
    @SerializedName("android_max_recce_sdk_version")
    private String maxRecceSdkVersion;

    /**
     * Lists of string maps keyed by string; this class only stores it, gets or sets it, and prints
     * it in toString.
     */
    @SerializedName("md5")
    private HashMap<String, List<HashMap<String, String>>> md5;

    @SerializedName("android_min_recce_sdk_version")
    private String minRecceSdkVersion;

    /**
     * Keyed by plugin name; each key is looked up in the map from queryPluginParams("") during
     * pluginVersionCompatible.
     */
    @SerializedName("android_plugin_info")
    private HashMap<String, RecceOfflinePluginVersionInfo> pluginInfo;

    /**
     * -1 means "not sent"; propVersionCompatible then treats the major version as 1, and the same
     * holds for the minor field below (treated as 7).
     */
    @SerializedName("prop_major_version")
    private int propMajorVersion = -1;

    @SerializedName("prop_minor_version")
    private int propMinorVersion = -1;

    @SerializedName("prop_patch_version")
    private int propPatchVersion = -1;


    /**
     * 离线包版本号
     */
    private String version;

    public boolean compatible(Context context) {
        // With the flag off, none of the three checks run, so any config is accepted.
        if (!AbTestFlags.isEnabled(context)) {
            return true;
        }

        // && stops at the first false, so the plugin lookup runs only when the prop and SDK checks
        // pass.
        return propVersionCompatible() && recceSDKVersionCompatible() && pluginVersionCompatible();
    }

    /**
     * 校验 Plugin 版本范围
     * {
     * "min_plugin_version": "1.0.0",
     * "max_plugin_version": "1.0.1"
     * }
     *
     * @return 在配置范围内，返回 true
     */
    public boolean pluginVersionCompatible() {

        final HashMap<String, RecceOfflinePluginVersionInfo> pluginInfo = getPluginInfo();
        // A config with no plugin ranges puts no plugin limits on the package.
        if (null == pluginInfo || 0 == pluginInfo.size()) {
            return true;
        }

        final Map<String, Object> localPlugins = RecceOfflineFileUtil.queryPluginParams("");
        for (Map.Entry<String, RecceOfflinePluginVersionInfo> entry : pluginInfo.entrySet()) {
            final RecceOfflinePluginVersionInfo version = entry.getValue();
            if (null != version) {
                // String.valueOf turns a missing key into the text "null", so a plugin that is not
                // installed is checked as version "null" against the range.
                final String localVersion = String.valueOf(localPlugins.get(entry.getKey()));
                // One plugin outside its range rejects the whole package; entries with a null
                // range are skipped.
                if (!RecceOfflineFileUtil.isVersionAvailable(localVersion, version.getMinPluginVersion(), version.getMaxPluginVersion())) {
                    return false;
                }
            }
        }

        return true;
    }

    public boolean propVersionCompatible() {
        // Example: fields left at -1 become 1.7, which passes; major 1 with minor 8 fails, and any
        // major other than 1 fails whatever the minor.
        int majorVer = propMajorVersion < 0 ? 1 : propMajorVersion;
        int minorVer = propMinorVersion < 0 ? 7 : propMinorVersion;
        return minorVer <= 7 && 1 == majorVer;
    }

    public boolean recceSDKVersionCompatible() {
        return RecceOfflineFileUtil.isVersionAvailable("1.26.0.8", getMinRecceSdkVersion(), getMaxRecceSdkVersion());
    }

    /**
     * 将离线包信息持久化到本地
     */
    public void saveToRecceOfflineFile(Context context, String businessId) {
        // With no package version there is no key for the writer, so nothing is saved.
        if (TextUtils.isEmpty(version)) {
            return;
        }
        RecceOfflineInfoWriter writer = RecceOfflineWriterFactory.createWriter(context, businessId, version);
        // The factory may return null, and then nothing is written.
        if (writer != null) {
            writer.writeOfflineInfo(context, this);
        }
    }

    public Map<String, Object> getBiz() {
        return biz;
    }

    public String getMaxRecceSdkVersion() {
        return maxRecceSdkVersion;
    }

    public HashMap<String, List<HashMap<String, String>>> getMd5() {
        return md5;
    }

    public String getMinRecceSdkVersion() {
        return minRecceSdkVersion;
    }

    public HashMap<String, RecceOfflinePluginVersionInfo> getPluginInfo() {
        return pluginInfo;
    }

    public int getPropMajorVersion() {
        return propMajorVersion;
    }

    public int getPropMinorVersion() {
        return propMinorVersion;
    }

    public int getPropPatchVersion() {
        return propPatchVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setBiz(Map<String, Object> biz) {
        this.biz = biz;
    }

    public void setMaxRecceSdkVersion(String maxRecceSdkVersion) {
        this.maxRecceSdkVersion = maxRecceSdkVersion;
    }

    public void setMd5(HashMap<String, List<HashMap<String, String>>> md5) {
        this.md5 = md5;
    }

    public void setMinRecceSdkVersion(String minRecceSdkVersion) {
        this.minRecceSdkVersion = minRecceSdkVersion;
    }

    public void setPluginInfo(HashMap<String, RecceOfflinePluginVersionInfo> pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    public void setPropMajorVersion(int propMajorVersion) {
        this.propMajorVersion = propMajorVersion;
    }

    public void setPropMinorVersion(int propMinorVersion) {
        this.propMinorVersion = propMinorVersion;
    }

    public void setPropPatchVersion(int propPatchVersion) {
        this.propPatchVersion = propPatchVersion;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "RecceOfflineInfo{" +
                "version='" + version + '\'' +
                ", propMajorVersion=" + propMajorVersion +
                ", propMinorVersion=" + propMinorVersion +
                ", propPatchVersion=" + propPatchVersion +
                ", md5=" + md5 +
                ", pluginInfo=" + pluginInfo +
                ", minRecceSdkVersion='" + minRecceSdkVersion + '\'' +
                ", maxRecceSdkVersion='" + maxRecceSdkVersion + '\'' +
                '}';
    }
}
