/*
 * Holds the settings a hybrid container is opened with. The annotated fields are filled from a
 * Bundle by the base class's parse, or read from a Parcel in the order writeToParcel writes them.
 * After either path, the plugin_config JSON array becomes a set of plugin names, which always
 * includes statistic, plus one config object per name found through ServiceLoaderHelper. A URL
 * whose source type is recce also adds that name. Plugin configs can also be set directly or
 * created on first lookup.
 */
package com.meituan.android.neohybrid.protocol.config;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.neohybrid.protocol.utils.UriUtils;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Keep
public class
NeoConfig extends BaseConfig {

    public static final String NEO_URL = "url";

    public static final String NEO_SCENE = "neo_scene";

    public static final String NEO_PAGE_TYPE = "page_type";

    public static final String NEO_IS_PRELOAD = "is_preload";

    public static final String NEO_IS_PRELOAD_CONTEXT_WRAPPER = "is_preload_context_wrapper";

    public static final String NEO_REPORT_PARAMS = "report_params";

    public static final String NEO_PLUGIN_CONFIG = "plugin_config";

    public static final String NEO_BUNDLE_INFO = "bundle_info";

    public static final String NEO_IS_RTL_LOCALE = "is_rtl_locale";

    public static final String NEO_BUSINESS_PARAMS = "business_params";

    /**
     * This class never removes names, and repeated parses add to the set without duplicates.
     */
    private final Set<String> pluginNames = new HashSet<>();


    /**
     * Keyed by plugin name; a later parse or setConfig with the same name replaces the earlier
     * entry.
     */
    private final Map<String, BasePluginConfig> pluginConfigs = new HashMap<>();

    @Bean(value = NEO_URL)
    private String url = "";

    @Bean(value = NEO_SCENE)
    private String scene = "";

    @Bean(value = NEO_PAGE_TYPE)
    private String pageType = "";

    @Bean(defNumBool = 0, value = NEO_IS_PRELOAD)
    private boolean isPreload = false;

    @Bean(defNumBool = 0, value = NEO_IS_PRELOAD_CONTEXT_WRAPPER)
    private boolean isPreloadContextWrapper = false;

    /**
     * Kept as text; isRTLLocale() treats only "1" as true.
     */
    @Bean(NEO_IS_RTL_LOCALE)
    private String isRTLLocale = "";

    @Bean(value = NEO_BUSINESS_PARAMS)
    private String businessParams = "";

    @Bean(value = NEO_REPORT_PARAMS)
    private String reportParams = "";

    @Bean(value = NEO_PLUGIN_CONFIG)
    private String pluginConfig = "";

    @Bean(value = NEO_BUNDLE_INFO)
    private String bundleInfo = "";

    /**
     * Expects a JSON array of objects, each with a plugin_name string. For example,
     * [{"plugin_name":"a"}] yields the names statistic and a, and stores the first implementation
     * registered under a after it has parsed that whole object.
     */
    private void parsePluginConfig() {
        pluginNames.add("statistic");

        // A null or empty string leaves only statistic in the name set.
        if (TextUtils.isEmpty(pluginConfig)) {
            return;
        }
        JsonParser parser = new JsonParser();

        JsonElement element = parser.parse(pluginConfig);
        // A top level that is not an array is ignored.
        if (element != null && element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                JsonObject obj = e.getAsJsonObject();
                if (obj == null) {
                    continue;
                }
                /* Got plugin name */
                String pluginName = obj.get("plugin_name").getAsString();

                // The name is recorded even when no config implementation is found for it.
                pluginNames.add(pluginName);

                /* Got config object */
                List<BasePluginConfig> listPluginConfigs = ServiceLoaderHelper.createAll(BasePluginConfig.class, pluginName);
                // Only the first implementation is used; a name with none gets no map entry.
                if (listPluginConfigs != null && listPluginConfigs.size() != 0) {
                    BasePluginConfig config = listPluginConfigs.get(0);
                    /* Parse json object into config object */
                    config.parse(obj);

                    pluginConfigs.put(pluginName, config);
                }
            }
        }
    }

    public NeoConfig() { }

    public NeoConfig(Bundle bundle) {
        parse(bundle);
        // Checked after parse so that url is already set; recce is added even when plugin_config
        // omits it.
        if (UriUtils.getSourceType(getUrl()).equals("recce")) {
            getPluginNames().add("recce");
        }
    }

    /**
     * Reads values in exactly writeToParcel's order; changing one side without the other shifts
     * every later value.
     */
    public NeoConfig(Parcel in) {
        url = in.readString();
        scene = in.readString();
        pageType = in.readString();
        isPreload = in.readByte() != 0;
        isPreloadContextWrapper = in.readByte() != 0;
        isRTLLocale = in.readString();
        businessParams = in.readString();
        reportParams = in.readString();
        pluginConfig = in.readString();
        bundleInfo = in.readString();
        // The plugin map is not parcelled, so it is rebuilt from the pluginConfig string; configs
        // added only through setConfig do not carry across.
        parsePluginConfig();
        if (UriUtils.getSourceType(getUrl()).equals("recce")) {
            getPluginNames().add("recce");
        }
    }

    public static final Parcelable.Creator<NeoConfig> CREATOR = new Parcelable.Creator<NeoConfig>() {
        @Override
        public NeoConfig createFromParcel(Parcel in) {
            return new NeoConfig(in);
        }

        @Override
        public NeoConfig[] newArray(int size) {
            return new NeoConfig[size];
        }
    };

    @Override
    public final void parse(Bundle bundle) {
        // The base parse must run first because parsePluginConfig reads the pluginConfig value
        // that it fills.
        super.parse(bundle);
        parsePluginConfig();
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getScene() {
        if (!TextUtils.isEmpty(scene)) {
            return scene;
        }
        // An explicit scene wins; otherwise a URL with host h and path /p gives "h/p", dropping
        // the scheme and query.
        if (!TextUtils.isEmpty(url)) {

            Uri uri = Uri.parse(url);
            String newScene = uri.getHost() + uri.getPath();
            return newScene;
        }
        return "";
    }

    public final void setScene(String scene) {
        this.scene = scene;
    }

    public String getPageType() {
        return pageType;
    }

    public final String getBusinessParams() {
        return businessParams;
    }

    public final String getReportParams() {
        return reportParams;
    }

    public final String getBundleInfo() {
        return bundleInfo;
    }

    public boolean isPreload() {
        return isPreload;
    }

    public boolean isPreloadContextWrapper() {
        return isPreloadContextWrapper;
    }

    public boolean isRTLLocale() {
        // Only the exact string "1" is true; "true" or an empty string is false.
        return isRTLLocale.equals("1");
    }

    public void setConfig(String pluginName, BasePluginConfig pluginConfig) {
        // An empty name or a null config is ignored silently.
        if (!TextUtils.isEmpty(pluginName)  && pluginConfig != null) {
            pluginConfigs.put(pluginName, pluginConfig);
        }
    }

    public <T extends BasePluginConfig> T getPluginConfig(String pluginName) {
        // On a miss, the first ServiceLoader implementation is created and cached; if there is
        // none, null is returned. The unchecked cast means a wrong T fails only where the caller
        // assigns the result.
        if (!pluginConfigs.containsKey(pluginName)) {
            List<BasePluginConfig> listPluginConfigs = ServiceLoaderHelper.createAll(BasePluginConfig.class, pluginName);
            if (listPluginConfigs != null && listPluginConfigs.size() > 0) {
                pluginConfigs.put(pluginName, listPluginConfigs.get(0));
            }
        }
        T pluginConfig = (T) pluginConfigs.get(pluginName);
        return pluginConfig;
    }

    public final void setPluginConfig(String pluginConfig) {
        this.pluginConfig = pluginConfig;
        // Re-parsing adds to the existing names and configs and does not clear them.
        parsePluginConfig();
    }

    public Set<String> getPluginNames() {
        // Returns the live set, which is how the constructors add recce.
        return pluginNames;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor's reads.
        dest.writeString(url);
        dest.writeString(scene);
        dest.writeString(pageType);
        dest.writeByte((byte) (isPreload ? 1 : 0));
        dest.writeByte((byte) (isPreloadContextWrapper ? 1 : 0));
        dest.writeString(isRTLLocale);
        dest.writeString(businessParams);
        dest.writeString(reportParams);

        dest.writeString(pluginConfig);
        dest.writeString(bundleInfo);
    }
}
