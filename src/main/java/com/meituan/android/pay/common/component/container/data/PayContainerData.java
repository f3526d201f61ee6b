/*
 * Serializable Gson model of a container's configuration: bundle name and version, business
 * parameters, downgrade and enable options, scene, url and a plugin config array. Entries in that
 * array are JSON objects told apart by plugin_name; getOrAddPluginIfNotExist finds one and can
 * append it, and the operator factories pass the result to small wrappers that edit it.
 * setBundleVersion keeps bundleInfo in step by rebuilding it from the new version.
 */
package com.meituan.android.pay.common.component.container.data;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.hihonor.push.sdk.JsonWalker;
import com.meituan.android.pay.base.utils.exception.SafeExecutor;
import com.meituan.android.pay.base.utils.serialize.JsonUtils;

import java.io.Serializable;
import java.util.Map;

@Keep
public class PayContainerData implements Serializable {
    @SerializedName("bundle_info")
    private JsonObject bundleInfo;
    @SerializedName("bundleName")
    private String bundleName;
    @SerializedName("bundleVersion")
    private String bundleVersion;
    @SerializedName("business_params")
    private JsonObject businessParams;
    @SerializedName("downgrade_options")
    private PayContainerDowngradeOptions downgradeOptions;
    @SerializedName("enable_options")
    private PayContainerEnableOptions enableOptions;
    @SerializedName("plugin_config")
    private JsonArray pluginConfig;
    @SerializedName("scene")
    private String scene;
    @SerializedName("url")
    private String url;

    public JsonElement getOrAddPluginIfNotExist(String pluginName, boolean addItemIfNotExist) {
        // The array is created lazily and stored, so an append has a target and serialization then
        // writes an empty array rather than omitting the field.
        if (pluginConfig == null) {
            pluginConfig = new JsonArray();
        }
        JsonObject plugin = JsonWalker.of(pluginConfig).pluginNamed(pluginName).asObject();
        // A new entry holds only plugin_name and is appended to the array, so later lookups of
        // that name can find it; without addItemIfNotExist the lookup result, possibly null, is
        // returned as is.
        if (addItemIfNotExist && plugin == null) {
            plugin = new JsonObject();
            plugin.addProperty("plugin_name", pluginName);
            pluginConfig.add(plugin);
        }
        return plugin;
    }

    public LoadingOperator loadingOperator(boolean addItemIfNotExist) {
        return new LoadingOperator(getOrAddPluginIfNotExist("loading", addItemIfNotExist));
    }

    public static final class LoadingOperator {
        public LoadingOperator(JsonElement plugin) {
            JsonUtils.toJsonObject(plugin);
        }
    }

    /**
     * Same lookup as loadingOperator but for the entry named nsf, feeding the chained editors
     * below.
     */
    public NsfOperator nsfOperator(boolean addItemIfNotExist) {
        return new NsfOperator(getOrAddPluginIfNotExist("nsf", addItemIfNotExist));
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
        // bundleInfo is replaced outright rather than merged, so setBundleVersion("x") leaves
        // {"version":"x"} and drops any other keys it held.
        setBundleInfo(SafeExecutor.runSafely(() -> {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("version", bundleVersion);
            return jsonObject;
        }));
    }

    public final static class NsfOperator {
        public final JsonObject plugin;

        public NsfOperator(JsonElement plugin) {
            this.plugin = JsonUtils.toJsonObject(plugin);
        }

        /**
         * Each editor returns this so calls chain, e.g.
         * setNsfUrl(u).addNsfParams(m).clearNsfResponse().
         */
        public final NsfOperator setNsfUrl(String url) {
            this.plugin.addProperty("nsf_url", url);
            return this;
        }

        public final NsfOperator addNsfParams(Map<String, Object> map) {
            // Replaces any earlier nsf_params value rather than merging into it.
            this.plugin.add("nsf_params", JsonUtils.toJsonObject(map));
            return this;
        }

        public final NsfOperator clearNsfResponse() {
            // Removing an absent key does nothing, so this can be called whether or not a response
            // was stored.
            this.plugin.remove("nsf_response");
            return this;
        }
    }

    public JsonObject getBundleInfo() {
        return bundleInfo;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public JsonObject getBusinessParams() {
        return businessParams;
    }

    public PayContainerDowngradeOptions getDowngradeOptions() {
        return downgradeOptions;
    }

    public PayContainerEnableOptions getEnableOptions() {
        return enableOptions;
    }

    public JsonArray getPluginConfig() {
        return pluginConfig;
    }

    public String getScene() {
        return scene;
    }

    public String getUrl() {
        return url;
    }

    public void setBundleInfo(JsonObject bundleInfo) {
        this.bundleInfo = bundleInfo;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setBusinessParams(JsonObject businessParams) {
        this.businessParams = businessParams;
    }

    public void setDowngradeOptions(PayContainerDowngradeOptions downgradeOptions) {
        this.downgradeOptions = downgradeOptions;
    }

    public void setEnableOptions(PayContainerEnableOptions enableOptions) {
        this.enableOptions = enableOptions;
    }

    /**
     * Passing null is allowed: the next getOrAddPluginIfNotExist recreates an empty array.
     */
    public void setPluginConfig(JsonArray pluginConfig) {
        this.pluginConfig = pluginConfig;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
