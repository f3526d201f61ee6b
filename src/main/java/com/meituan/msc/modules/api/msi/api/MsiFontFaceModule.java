package com.meituan.msc.modules.api.msi.api;

import android.graphics.Typeface;

import com.meituan.msc.lib.interfaces.FontFaceModule;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.font.MsiFontProvider;

/**
 * The runtime's font faces, registered with MSI's font provider: the pages' text finds them there
 * by family (GraphicsUtils.findTypeface).
 */
public final class MsiFontFaceModule implements FontFaceModule {

    @Override
    public void addTypeface(String family, Typeface typeface) {
        ((MsiFontProvider) MsiEnvironment.getFontProvider()).registerTypeface(family, typeface);
    }
}
