/*
 * Mutable UI settings handed to the SDK as a UIConfigProvider. Chained setters fill public fields,
 * and the final getters return those fields unchanged. Because the fields are public, each one can
 * also be written directly, which bypasses the setters' logging and null check.
 */
package com.meituan.android.yoda;

import androidx.annotation.StyleRes;

import com.meituan.android.yoda.config.ui.UIConfigProvider;
import com.meituan.android.yoda.monitor.log.YodaLogger;

import org.json.JSONObject;

/**
 * Yoda UI config.
 */
public final class YodaUIConfig implements UIConfigProvider {

    public String title;
    public String subTitle;
    public int styleRes;
    public int faceMaskMode;
    public JSONObject extras;

    /**
     * Defaults are styleRes -1, null title and subtitle, face mask mode 0, and an empty JSONObject
     * for extras.
     */
    public YodaUIConfig() {
        styleRes = -1;
        title = null;
        subTitle = null;
        faceMaskMode = 0;
        extras = new JSONObject();
    }

    public static YodaUIConfig create() {
        return new YodaUIConfig();
    }

    public YodaUIConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public YodaUIConfig setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public YodaUIConfig setStyleRes(@StyleRes int styleRes) {
        this.styleRes = styleRes;
        return this;
    }

    public final YodaUIConfig setFaceMaskMode(int faceMaskMode) {
        // This is the only setter that logs, and it records each mode before storing it.
        YodaLogger.log("YodaUIConfig", "setFaceMaskMode, mode = " + faceMaskMode);
        this.faceMaskMode = faceMaskMode;
        return this;
    }

    public YodaUIConfig setExtras(JSONObject extras) {
        // A null argument keeps the current extras, so setExtras(null) never clears them; to empty
        // them, pass a new JSONObject.
        if (extras != null) {
            this.extras = extras;
        }
        return this;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getSubTitle() {
        return subTitle;
    }

    @Override
    public final int getStyleRes() {
        return styleRes;
    }

    @Override
    public final int getFaceMaskMode() {
        return faceMaskMode;
    }

    @Override
    public final JSONObject getExtras() {
        // Returns the stored reference, so a caller's edits to it change this config.
        return extras;
    }

}
