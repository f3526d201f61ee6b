package com.meituan.retail.c.android.image.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/** Uris of image sources: a drawable resource of this app, or a parsed url (null when empty). */
public final class ImageUriUtils {
    private ImageUriUtils() {
    }

    public static Uri fromResource(Context context, int resId) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName()).appendPath(String.valueOf(resId)).build();
    }

    public static Uri parse(String uri) {
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }
}
