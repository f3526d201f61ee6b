/*
 * Carries the screen and window metrics returned to JS by the system info APIs. platform defaults
 * to android, and the callback id is kept by the base payload.
 */
package com.meituan.android.mtc.api.device;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.meituan.android.mtc.api.framework.payload.MTCBasePayload;

/**
 * 详情 : MTC 系统信息，getSystemInfo|getSystemInfoSync api使用
 */
@Keep
public class MTCPayloadSystemInfo extends MTCBasePayload {

    public double pixelRatio;

    public double devicePixelRatio;

    public int screenWidth;

    public int screenHeight;

    public int screenWidthPixel;

    public int screenHeightPixel;

    public int windowHeight;

    public int windowWidth;

    /**
     * Public and mutable, so callers may overwrite this default.
     */
    public String platform = "android";

    public MTCPayloadSystemInfo(String callBackId) {
        super(callBackId);
    }

    /**
     * Leaves out windowWidth, windowHeight and platform, so logged output shows only the ratios
     * and screen sizes.
     */
    @NonNull
    @Override
    public String toString() {
        return "MTCPayloadSystemInfo{" +
                "pixelRatio=" + pixelRatio +
                ", devicePixelRatio=" + devicePixelRatio +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", screenWidthPixel=" + screenWidthPixel +
                ", screenHeightPixel=" + screenHeightPixel +
                '}';
    }
}
