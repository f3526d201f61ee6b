/*
 * Looks up resources bundled with the app through the offline center, keyed by the simple form of
 * a URL built by OfflineUtils. hasPresetResource only checks that a rule item exists.
 * loadPresetResource reads the item's stream into memory and packs mime, headers and bytes into an
 * OfflineResource. Both give false or null as soon as the URL is empty, the center has no instance
 * or the simple URL is empty.
 */
package com.meituan.android.neohybrid.neo.preset;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.titans.offline.OfflineCenter;
import com.dianping.titans.offline.entity.OfflineRuleItem;
import com.meituan.android.neohybrid.neo.offline.OfflineResource;
import com.meituan.android.neohybrid.neo.offline.OfflineUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public final class PresetResourceLoader {

    public static boolean hasPresetResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        OfflineCenter offlineCenter = OfflineCenter.getInstance();
        if (offlineCenter == null) {
            return false;
        }
        String simpleUrl = OfflineUtils.toSimpleUrl(Uri.parse(url));
        if (TextUtils.isEmpty(simpleUrl)) {
            return false;
        }
        if (offlineCenter.getPresetResource(simpleUrl) != null) {
            return true;
        }
        return false;
    }

    /**
     * An IOException from reading the stream reaches the caller, while each missing piece returns
     * null instead.
     */
    public static OfflineResource loadPresetResource(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        OfflineCenter offlineCenter = OfflineCenter.getInstance();
        if (offlineCenter == null) {
            return null;
        }
        String simpleUrl = OfflineUtils.toSimpleUrl(Uri.parse(url));
        if (TextUtils.isEmpty(simpleUrl)) {
            return null;
        }
        OfflineRuleItem offlineResource = offlineCenter.getPresetResource(simpleUrl);
        if (offlineResource == null) {
            return null;
        }
        InputStream resourceStream = offlineResource.getResourceStream();
        if (resourceStream == null) {
            return null;
        }
        byte[] readAll = OfflineUtils.readAll(resourceStream);
        Map<String, String> headers = offlineResource.getHeaders();
        String mime = offlineResource.getMime();
        // A resource with no bytes or without headers is treated as absent, even when
        // hasPresetResource reported true; a null mime is passed through as it is.
        if (readAll == null || readAll.length <= 0 || headers == null || headers.isEmpty()) {
            return null;
        }
        return new OfflineResource(mime, headers, readAll);
    }
}
