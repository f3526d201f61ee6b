package com.meituan.android.paycommon.lib.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * The business's own params for the pay requests: the "outer_business_params" the business put on
 * the URI that opened the pay screen.
 */
public final class OuterBusinessParamUtils {

    private static final String KEY = "outer_business_params";

    private OuterBusinessParamUtils() {
    }

    /** The business's params; "" when the screen was opened without them. */
    public static String getOuterBusinessParams(Activity activity) {
        if (activity == null || activity.getIntent() == null) {
            return "";
        }
        Uri uri = activity.getIntent().getData();
        if (uri == null || uri.isOpaque()) {
            return "";
        }
        String params = uri.getQueryParameter(KEY);
        return params == null ? "" : params;
    }

    /** Puts the business's params into a request's params, when there are any. */
    public static void appendOuterBusinessParams(Activity activity, Map<String, String> params) {
        String outerBusinessParams = getOuterBusinessParams(activity);
        if (params != null && !TextUtils.isEmpty(outerBusinessParams)) {
            params.put(KEY, outerBusinessParams);
        }
    }
}
