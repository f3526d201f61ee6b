/*
 * Bitmap and font helpers: bitmap factories that return null instead of throwing, a canvas clip to
 * a rectangle with rounded top corners, and typeface lookup through the MSI font provider.
 * defaultFamily caches the system default family name once it is found, and findTypeface uses it
 * to tell a real match from the provider falling back to Typeface.DEFAULT.
 */
package com.meituan.msc.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.meituan.msc.lib.interfaces.FontHostService;
import com.meituan.msc.modules.apploader.AppLoaderModule;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.font.MsiFontProvider;

import javax.annotation.Nullable;

/**
 * Toolkit for Graphics operations
 */
public final class GraphicsUtils {
    public static volatile String defaultFamily;

    /**
     * Any Exception from bitmap creation, such as an invalid size, is logged and becomes null.
     */
    @Nullable
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (Exception e) {
            MSCLogger.exception("createBitmapSafely", e);
        }
        return null;
    }

    @Nullable
    public static Bitmap createScaledBitmapSafely(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
        try {
            return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
        } catch (Exception e) {
            MSCLogger.exception("createScaledBitmapSafely", e);
        }
        return null;
    }

    public static void clipRoundTopCorners(Canvas canvas, int width, int height) {
        Path path = new Path();
        float radius = ScreenUtils.dpToPx(20f);
        // Radii come as x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the two top corners are rounded, each by 20dp.
        path.addRoundRect(new RectF(0, 0, width, height),
            new float[]{radius, radius, radius, radius, 0, 0, 0, 0},
            Path.Direction.CW);
        canvas.clipPath(path);
    }

    public static Typeface findTypeface(String fontFamily, Context context, MSCEngine runtime) {
        // Returns null for a blank family list, a missing context or engine, or when no
        // FontHostService or AssetManager is available.
        if (TextUtils.isEmpty(fontFamily) || runtime == null || context == null) {
            return null;
        }
        AssetManager assetMgr = context.getAssets();
        AppLoaderModule appLoaderModule = runtime.getModule(AppLoaderModule.class);
        FontHostService fontHostService = runtime.getModule(FontHostService.class);
        if (fontHostService == null || assetMgr == null) {
            return null;
        }
        String[] fontFamilies;
        // Families are tried left to right, trimmed, with blanks skipped; the first accepted
        // typeface wins, otherwise null is returned.
        fontFamilies = fontFamily.split(",");
        for (String fontFamilyTemp : fontFamilies) {
            fontFamilyTemp = fontFamilyTemp.trim();
            if (TextUtils.isEmpty(fontFamilyTemp)) {
                continue;
            }
            // The default family name is resolved once and shared through the volatile field; if
            // reflection fails or yields nothing, sans-serif is used instead.
            if (TextUtils.isEmpty(defaultFamily)) {
                try {
                    defaultFamily = (String) ReflectUtils.readSystemFontFamilyName(Typeface.class, Typeface.DEFAULT);
                } catch (Exception e) {
                    MSCLogger.exception("getTypeFace Typeface.DEFAULT_FAMILY error:", e);
                }
                // 防止反射获取失败，加一个兜底值
                if (TextUtils.isEmpty(defaultFamily)) {
                    defaultFamily = "sans-serif";
                }
            }

            Typeface typeface = ((MsiFontProvider) MsiEnvironment.getFontProvider()).loadTypeface(fontFamilyTemp);
            // DEFAULT counts as a match only for the default family name: with defaultFamily
            // "sans-serif", "MyFont, sans-serif" skips MyFont if it came back as DEFAULT and then
            // returns DEFAULT for sans-serif.
            if (typeface != null && (Typeface.DEFAULT != typeface || defaultFamily.equals(fontFamilyTemp))) {
                return typeface;
            }
        }
        return null;
    }

    public static Bitmap orEmptyBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            return bitmap;
        }
        // A 1x1 ALPHA_8 bitmap lets callers draw without null checks.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
    }

    public static Typeface getTypeface(String fontFamily) {
        // Unlike findTypeface, this returns any provider result unfiltered, including a fallback
        // to DEFAULT.
        return ((MsiFontProvider) MsiEnvironment.getFontProvider()).loadTypeface(fontFamily);
    }
}
