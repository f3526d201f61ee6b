package com.meituan.android.yoda.config.ui;

import org.json.JSONObject;

/**
 * What a business can set on the verification pages: titles, a theme, the face mask mode and extra
 * settings.
 */
public interface UIConfigProvider {
    String getTitle();

    String getSubTitle();

    int getStyleRes();

    int getFaceMaskMode();

    JSONObject getExtras();
}
