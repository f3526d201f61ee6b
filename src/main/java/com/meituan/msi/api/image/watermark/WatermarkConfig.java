/*
 * Text watermark settings, built through WatermarkConfigBuilder. build fills in defaults, then the
 * constructor copies the builder's fields into final fields. TextWatermarkDrawable reads them
 * through the getters.
 */
package com.meituan.msi.api.image.watermark;

import android.graphics.Color;

import com.meituan.msi.util.DisplayUtils;

/**
 * 倾斜水印配置
 */
public final class WatermarkConfig {

    public final String text;

    public final int color;

    public final int alpha;

    public final float textSize;

    public final float rotation;

    public WatermarkConfig(WatermarkConfigBuilder builder) {
        this.text = builder.text;
        this.color = builder.color;
        this.alpha = builder.alpha;
        this.textSize = builder.textSize;
        this.rotation = builder.rotation;
    }

    public final float getRotation() {
        return rotation;
    }

    public final String getText() {
        return text;
    }

    public final int getAlpha() {
        return alpha;
    }

    public final int getColor() {
        return color;
    }

    public final float getTextSize() {
        return textSize;
    }

    @Override
    public final String toString() {
        return "WaterMarkConfig{" +
                "mWaterMarkText='" + text + '\'' +
                ", mWaterMarkTextColor=" + color +
                ", mWaterMarkTextSize=" + textSize +
                ", mWaterMarkRotation=" + rotation +
                '}';
    }

    public static final class WatermarkConfigBuilder {
        public String text;
        public int color;
        public int alpha;
        public float textSize;
        public float rotation;

        /**
         * A zero field counts as unset and gets a default, so zero itself can never be chosen.
         * Color 0 becomes black, alpha 0 becomes 15 out of 255, textSize 0 becomes
         * DisplayUtils.getFontSizeSp10(), and rotation 0 becomes -20 degrees. The defaults are
         * written back into the builder, so a reused builder keeps them. text has no default.
         */
        public final WatermarkConfig build()
        {
            if (color == 0) {
                color = Color.BLACK;
            }

            if (alpha == 0) {
                alpha = 15;
            }

            if (textSize == 0) {
                textSize = DisplayUtils.getFontSizeSp10();
            }

            if (rotation == 0) {
                rotation = -20;
            }

            return new WatermarkConfig(this);
        }

        public final WatermarkConfigBuilder setText(String text) {
            this.text = text;
            return this;
        }
    }
}
