/*
 * Rewrites links to one web page: when the intent data starts with the partner web prefix and its
 * url parameter, once decoded again, starts with the orchard page address, the first "partnerapp"
 * in the URI becomes "shopapp".
 */
package com.meituan.retail.c.android.init.router.instrumentation;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.net.URLDecoder;

/**
 * 将指定web页面跳转的scheme替换为本应用的scheme
 */
public final class WebSchemeRewriter extends AbstractIntentHandler {

    @Override
    public boolean matches(@NonNull Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        String uriStr = uri.toString();
        if (TextUtils.isEmpty(uriStr)) {
            return false;
        }

        if (!uriStr.startsWith("partnerapp://www.shop.example/web")) {
            return false;
        }
        // getQueryParameter already returns a decoded value.
        String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // This second decode lets a url that was encoded twice still match the page prefix.
        String decodedUrl = URLDecoder.decode(url);
        return !TextUtils.isEmpty(decodedUrl) && decodedUrl.startsWith("https://mall.example/game/orchard/main.html");
    }

    @Override
    public void rewrite(@NonNull Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String uriStr = uri.toString();
        // replaceFirst takes a regex, but this pattern has no special characters. Because matches
        // required the URI to start with "partnerapp", the scheme is the part replaced.
        intent.setData(Uri.parse(uriStr.replaceFirst("partnerapp", "shopapp")));
    }
}
