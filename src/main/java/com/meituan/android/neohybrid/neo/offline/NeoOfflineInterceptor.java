/*
 * Serves WebView requests from offline content. The request URL is reduced to scheme, authority
 * and path, and that key is searched across all in-memory cached offline packages for a resource
 * that has both a body and headers. If none is found and the host's Neo config enables preset
 * bundles, the preset loader is tried with the full URL, and a hit is reported. Any exception is
 * reported and yields null, so null means either no match or a failure.
 */
package com.meituan.android.neohybrid.neo.offline;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.neo.preset.PresetResourceLoader;
import com.meituan.android.neohybrid.neo.report.ErrorReport;
import com.meituan.android.neohybrid.neo.report.NeoSceneReporter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class NeoOfflineInterceptor implements ResourceInterceptor {

    /**
     * Supplies the config that gates the preset fallback, and is the target of scene reports.
     */
    public final NeoCompatDelegate host;

    public NeoOfflineInterceptor(NeoCompatDelegate host) {
        this.host = host;
    }

    @Override
    public final OfflineResource interceptRequest(WebResourceRequest request) {
        NeoCompatDelegate host = this.host;
        OfflineResource offlineResource = null;
        try {
            String url = request.getUrl().toString();

            if (!TextUtils.isEmpty(url)) {
                String simpleUrl = OfflineUtils.toSimpleUrl(Uri.parse(url));
                OfflineResource resource = null;

                // 从内存中加载已缓存的离线包
                if (!TextUtils.isEmpty(simpleUrl)) {
                    HashMap cache = OfflineCache.resources;
                    if (cache != null && cache.size() > 0) {
                        // Each inner map is keyed by simple URL. The first usable match in HashMap
                        // iteration order wins, which is unspecified, so the same key in two
                        // packages may resolve to either.
                        for (Map map : (Collection<Map>) OfflineCache.resources.values()) {
                            if (map != null && map.size() > 0 && map.containsKey(simpleUrl)) {
                                OfflineResource candidate = (OfflineResource) map.get(simpleUrl);
                                // Entries with no body or no headers are skipped and the search
                                // continues.
                                if (candidate != null && !candidate.isEmpty()) {
                                    resource = candidate;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Neo, 从预置包中加载资源
                if (resource == null && host.getNeoConfig().isNeoPresetBundle()) {
                    // The preset lookup takes the full URL, query included, while the report below
                    // uses the simple URL.
                    resource = PresetResourceLoader.loadPresetResource(url);
                    if (resource != null) {
                        NeoSceneReporter.reportMessage(host, "neo_preset", simpleUrl);
                    }
                }

                com.alipay.sdk.m.b0.c_2.G("interceptRequest, url: " + url + ", offline resource is exist: " + (resource != null), "NeoOffline");
                if (resource != null) {
                    offlineResource = resource;
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the host config, is reported here and not thrown,
            // and null is returned.
            ErrorReport.reportException(e, "NeoOffline_shouldInterceptRequest", null);
        }

        return offlineResource;
    }

}
