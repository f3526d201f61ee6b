package com.meituan.msi.api.font;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

/** The font to load: the family name it is registered under, and its file (local, dio or remote). */
@MsiSupport
public class FontFaceParams {
    @MsiParamChecker(required = true)
    public String family;
    @MsiParamChecker(required = true)
    public String source;
}
