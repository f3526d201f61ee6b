package com.dianping.titans.offline;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.dianping.titans.offline.entity.OfflineRuleItem;

/*
 * Plain stand-in for the offline-package center of the titans web container (an engine not in
 * this tree). The package download service can't be had, so the center holds no packages: every
 * lookup finds nothing and pages load from the network.
 */
public final class OfflineCenter {
    private static final OfflineCenter INSTANCE = new OfflineCenter();

    private OfflineCenter() {
    }

    public static OfflineCenter getInstance() {
        return INSTANCE;
    }

    /** The package resource registered under the key; none are. */
    public OfflineRuleItem getOfflineResouce(String key) {
        return null;
    }

    /** The preset resource of a simplified url; none are shipped. */
    public OfflineRuleItem getPresetResource(String simpleUrl) {
        return null;
    }

    /** The offline answer for a page request; without packages the request goes to the network. */
    public WebResourceResponse getWebResourceResponse(WebResourceRequest request, String url) {
        return null;
    }
}
