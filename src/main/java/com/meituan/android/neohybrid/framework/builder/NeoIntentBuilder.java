/*
 * Collects the parameters of a hybrid page launch through chainable setters and turns them into a
 * view URI with a fixed scheme, host and path. buildUri is the only place where fields become
 * query parameters: toBundle converts that URI into a Bundle, and launch sends it as an
 * ACTION_VIEW intent limited to the caller's own package. Setters do no checks, so whatever values
 * are present when buildUri runs are what get encoded.
 */
package com.meituan.android.neohybrid.framework.builder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.utils.DataConverter;

public final class NeoIntentBuilder {
    /**
     * Always written as the url query parameter; the other fields are added only when they are
     * set.
     */
    public final String url;
    public String neoScene;
    public String pageType;
    public JsonObject businessParams;
    public JsonObject bundleInfo;
    public JsonObject reportParams;
    /**
     * Created empty in the constructor and only ever appended to, so it is never null; buildUri
     * emits it only when it holds at least one entry.
     */
    public final JsonArray pluginConfigs;

    public NeoIntentBuilder(String url) {
        this.url = url;
        pluginConfigs = new JsonArray();
    }

    /**
     * Set bundle info
     *
     * @param bundleInfo bundle info
     * @return this
     */
    public NeoIntentBuilder setBundleInfo(JsonObject bundleInfo) {
        this.bundleInfo = bundleInfo;
        return this;
    }

    /**
     * Set Business Params
     *
     * @param businessParams business params
     * @return this
     */
    public NeoIntentBuilder setBusinessParams(JsonObject businessParams) {
        this.businessParams = businessParams;
        return this;
    }

    /**
     * Set neo scene
     *
     * @param neoScene scene
     * @return this
     */
    public NeoIntentBuilder setNeoScene(String neoScene) {
        this.neoScene = neoScene;
        return this;
    }

    /**
     * Launch neo as a page
     *
     * @return this
     */
    public NeoIntentBuilder asPage() {
        this.pageType = "page";
        return this;
    }

    /**
     * add plugin configurations to neo page
     *
     * @param configs plugins configuration
     * @return this
     */
    public NeoIntentBuilder addPluginConfigs(@Nullable JsonArray configs) {
        if (configs != null) {
            this.pluginConfigs.addAll(configs);
        }
        return this;
    }

    /**
     * add single plugin to neo page
     *
     * @param pluginName   plugin name
     * @param pluginParams plugin params
     * @return this
     */
    public NeoIntentBuilder addPlugin(String pluginName, @Nullable JsonObject pluginParams) {
        if (pluginParams == null) {
            pluginParams = new JsonObject();
        }
        // The name is stored inside the params object itself, so each array entry is one object
        // such as {"k":1,"plugin_name":"x"}; a caller's object is modified in place and held by
        // reference, not copied.
        pluginParams.addProperty("plugin_name", pluginName);
        this.pluginConfigs.add(pluginParams);
        return this;
    }

    public Uri buildUri() {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("paymentapp")
                .authority("pay.example")
                .appendPath("browser");
        {// uri params
            uriBuilder.appendQueryParameter("url", url);
            // TextUtils.isEmpty is true for both null and empty strings, so an empty scene or page
            // type leaves no key at all.
            if (!TextUtils.isEmpty(neoScene)) {
                uriBuilder.appendQueryParameter("neo_scene", neoScene);
            }
            if (!TextUtils.isEmpty(pageType)) {
                uriBuilder.appendQueryParameter("page_type", pageType);
            }
            // These three flags are written as constant zeros on every URI this builder produces.
            uriBuilder.appendQueryParameter("is_preload", "0");
            uriBuilder.appendQueryParameter("is_preload_context_wrapper", "0");
            uriBuilder.appendQueryParameter("is_rtl_locale", "0");
        }
        {// params
            if (businessParams != null) {
                // JSON objects travel as their compact string form; for example, businessParams
                // {"a":1} becomes business_params={"a":1}, percent-encoded by the builder.
                uriBuilder.appendQueryParameter("business_params", businessParams.toString());
            }
            if (reportParams != null) {
                uriBuilder.appendQueryParameter("report_params", reportParams.toString());
            }
            if (bundleInfo != null) {
                uriBuilder.appendQueryParameter("bundle_info", bundleInfo.toString());
            }
            // Example: after addPlugin("x", null) alone, this adds
            // plugin_config=[{"plugin_name":"x"}].
            if (pluginConfigs.size() > 0) {
                uriBuilder.appendQueryParameter("plugin_config", pluginConfigs.toString());
            }
        }
        return uriBuilder.build();
    }

    /**
     * build bundle
     *
     * @return bundle
     */
    public Bundle toBundle() {
        Uri uri = buildUri();
        // Because it goes through buildUri, the bundle carries exactly the query parameters above;
        // how they map to bundle keys is decided by DataConverter.
        Bundle bundle = DataConverter.uriToBundle(uri);
        return bundle;
    }

    /**
     * launch neo as page
     *
     * @param context context
     */
    public void launch(Context context) {
        Intent intent = new Intent();
        intent.setData(buildUri());
        intent.setAction(Intent.ACTION_VIEW);
        // Limiting the intent to the caller's package means only an activity in the same app can
        // receive it; startActivity throws ActivityNotFoundException if none matches.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    public NeoIntentBuilder setReportParams(JsonObject reportParams) {
        this.reportParams = reportParams;
        return this;
    }
}
