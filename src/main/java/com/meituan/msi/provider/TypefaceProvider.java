package com.meituan.msi.provider;

import android.graphics.Typeface;

/**
 * What a container hands to its text components for font families that msi's own font cache
 * lacks (BaseTextInput.updateFontFamily).
 */
public interface TypefaceProvider {

    /** The typeface the container holds for fontFamily, or null when it has none. */
    Typeface resolveTypeface(String fontFamily);
}
