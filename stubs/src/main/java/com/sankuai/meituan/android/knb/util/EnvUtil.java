// Small replacement for the KNB web engine's environment helper (the engine is not rebuilt here): its temporary folder in the app's cache.
package com.sankuai.meituan.android.knb.util;

import com.sankuai.meituan.android.knb.KNBWebManager;

import java.io.File;

public final class EnvUtil {

    private static final EnvUtil SELF = new EnvUtil();

    private EnvUtil() {
    }

    public static EnvUtil self() {
        return SELF;
    }

    public File getTitansTempDir() {
        File dir = new File(KNBWebManager.getContext().getCacheDir(), "titans/temp");
        dir.mkdirs();
        return dir;
    }
}
