package com.meituan.android.paybase.common.config;

import android.net.Uri;

import com.meituan.android.paybase.config.PayBaseConfig;

/**
 * Links on the pay server that several pay pages use. With no pay server the paths are this
 * build's choice.
 */
public final class CommonUrls {

    private CommonUrls() {
    }

    /** The art of the pay pages' waiting animation. */
    public static String getLoadingUrl() {
        String host = PayBaseConfig.getProvider() == null ? null : PayBaseConfig.getProvider().getHost();
        return Uri.parse(host == null ? "" : host).buildUpon().appendEncodedPath("resource/loading").build().toString();
    }
}
