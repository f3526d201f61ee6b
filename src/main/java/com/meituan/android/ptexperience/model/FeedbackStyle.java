/*
 * Holds the margins, spacing, sizes, colour and typeface used to draw a survey. Values are filled
 * in through FeedbackStyleBuilder: its constructor sets defaults from a Context, callers may
 * change its public fields, and build copies every field into a new FeedbackStyle.
 */
package com.meituan.android.ptexperience.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.annotation.ColorInt;

import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.android.ptexperience.utils.UiUtils;

/**
 * 问卷的样式
 */
public final class FeedbackStyle {
    public int topMargin = 0;
    public float titleSize = 0.0f;
    public Typeface typeface = null;
    @ColorInt
    public int textColor = 0;
    public float spacing = 0.0f;
    public int smallSpacing = 0;
    public int largeSpacing = 0;
    public float cornerSize = 0;
    public float iconSize = 0;


    /**
     * Each builder field mirrors a FeedbackStyle field of the same name. A new field has effect
     * only if build also copies it.
     */
    public static final class FeedbackStyleBuilder {
        public int topMargin = 0;
        public float titleSize = 0.0f;
        public Typeface typeface = null;
        @ColorInt
        public int textColor = 0;
        public float spacing = 0.0f;
        public int smallSpacing = 0;
        public int largeSpacing = 0;
        public float cornerSize = 0;
        public float iconSize = 0;

        public FeedbackStyleBuilder(Context context) {
            // With a null context every field keeps its zero or null default, so the built style
            // has zero sizes and no typeface.
            if (context == null) {
                return;
            }
            // 返回值未使用
            UiUtils.dpToPx(context, 15f);
            UiUtils.dpToPx(context, 13f);
            UiUtils.dpToPx(context, 15f);
            UiUtils.dpToPx(context, 13f);
            // 默认样式
            this.topMargin = UiUtils.dpToPx(context, 9f);
            this.titleSize = 15f;
            // The hex string is opaque black; Color.WHITE is used only if parsing fails.
            this.textColor = NeoCommonUtils.parseColorOrDefault("#FF000000", Color.WHITE);
            this.spacing = UiUtils.dpToPx(context, 8f);
            this.largeSpacing = UiUtils.dpToPx(context, 6f);
            this.smallSpacing = UiUtils.dpToPx(context, 4f);
            this.cornerSize = 16;
            this.iconSize = 12;
            this.typeface = Typeface.DEFAULT;
        }

        public static FeedbackStyleBuilder create(Context context) {
            return new FeedbackStyleBuilder(context);
        }

        /**
         * Each call returns a new FeedbackStyle, so changing the builder afterwards does not alter
         * styles already built.
         */
        public FeedbackStyle build() {
            final FeedbackStyle style = new FeedbackStyle();
            style.topMargin = this.topMargin;
            style.titleSize = this.titleSize;
            style.smallSpacing = this.smallSpacing;
            style.largeSpacing = this.largeSpacing;
            style.spacing = this.spacing;
            style.textColor = this.textColor;
            style.cornerSize = this.cornerSize;
            style.iconSize = this.iconSize;
            style.typeface = this.typeface;
            return style;
        }
    }
}
