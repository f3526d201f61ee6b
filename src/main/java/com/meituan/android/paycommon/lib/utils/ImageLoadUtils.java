package com.meituan.android.paycommon.lib.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.meituan.android.paybase.config.PayBaseConfig;

/**
 * Images of the pay pages, through the host's image loader.
 */
public final class ImageLoadUtils {

    private ImageLoadUtils() {
    }

    /** Loads url into view, showing placeholder meanwhile and error when it fails or url is empty. */
    public static void loadImage(String url, ImageView view, int placeholder, int error) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(error);
            return;
        }
        PayBaseConfig.getProvider().getImageLoader().load(url).placeholder(placeholder).error(error).into(view);
    }
}
