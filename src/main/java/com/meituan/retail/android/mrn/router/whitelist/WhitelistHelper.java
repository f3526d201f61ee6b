package com.meituan.retail.android.mrn.router.whitelist;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.retail.android.mrn.router.HornMrnModel;

/**
 * Rewrites a route to a native page into the MRN page the whitelist names for it: the same scheme
 * and host, the path "/mrn" (or "/mrn_modal" for a modal page) and the page's entry and component,
 * followed by the original query.
 */
public final class WhitelistHelper {
    private WhitelistHelper() {
    }

    public static Uri rewriteUri(Uri uri, Bundle extras) {
        HornMrnModel model = uri == null ? null : MrnRouteWhitelist.find(uri.getPath());
        if (model == null || TextUtils.isEmpty(model.entryName) || TextUtils.isEmpty(model.componentName)) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon().path(model.modal ? "/mrn_modal" : "/mrn").clearQuery()
                .appendQueryParameter("mrn_entry", model.entryName)
                .appendQueryParameter("mrn_component", model.componentName);
        for (String name : uri.getQueryParameterNames()) {
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value);
            }
        }
        // The modal page reads its entry and component from the intent's extras.
        if (model.modal && extras != null) {
            extras.putString("mrn_entry", model.entryName);
            extras.putString("mrn_component", model.componentName);
        }
        return builder.build();
    }
}
