package com.meituan.msc.lib.interfaces;

import android.graphics.Typeface;

/** The runtime's font faces: a font an app loads (loadFontFace) is kept under its family name. */
public interface FontFaceModule {
    void addTypeface(String family, Typeface typeface);
}
