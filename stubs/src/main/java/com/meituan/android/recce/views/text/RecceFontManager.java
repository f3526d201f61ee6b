package com.meituan.android.recce.views.text;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.facebook.react.views.text.ReactFontManager;

/**
 * Stand-in for the font cache of Recce's renderer (the view runtime is not rebuilt): hands on to
 * React Native's font manager, which loads a family from the app's font assets.
 */
public final class RecceFontManager {
    private static final RecceFontManager INSTANCE = new RecceFontManager();

    private RecceFontManager() {
    }

    public static RecceFontManager getInstance() {
        return INSTANCE;
    }

    public Typeface getTypeface(String fontFamily, int style, AssetManager assets) {
        return fontFamily == null ? null : ReactFontManager.getInstance().getTypeface(fontFamily, style, assets);
    }
}
