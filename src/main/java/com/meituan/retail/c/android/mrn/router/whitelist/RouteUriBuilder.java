package com.meituan.retail.c.android.mrn.router.whitelist;

import android.net.Uri;

import com.meituan.retail.android.mrn.router.HornMrnModel;

/**
 * Puts the MRN page that a whitelist entry names into a route: the /mrn path (/mrn_modal for a
 * modal page) with the page's entry and component, as WhitelistHelper rewrites a route. A missing
 * entry leaves the builder as it is.
 */
public final class RouteUriBuilder {
    private RouteUriBuilder() {
    }

    public static Uri.Builder append(HornMrnModel model, Uri.Builder builder) {
        if (model == null) {
            return builder;
        }
        return builder.path(model.modal ? "/mrn_modal" : "/mrn")
                .appendQueryParameter("mrn_entry", model.entryName)
                .appendQueryParameter("mrn_component", model.componentName);
    }
}
