package com.meituan.android.mrn.codecache;

import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.engine.MRNBundle;

import java.io.File;

/**
 * The JS engine's compiled-code caches, one file a bundle ("<name>_<version>") under the app's
 * files. The engine that writes them is not in this build, so a bundle has one only where a file
 * was put there.
 */
public final class CodeCacheManager {
    private static final CodeCacheManager INSTANCE = new CodeCacheManager();
    private final InfoStore infoStore = new InfoStore();

    public static CodeCacheManager getInstance() {
        return INSTANCE;
    }

    public File getCodeCacheFile(String bundleKey) {
        return new File(new File(AppContextHolder.getContext().getFilesDir(), "mrn/codecache"), bundleKey);
    }

    public boolean hasCodeCache(MRNBundle bundle) {
        return getCodeCacheFile(bundle.getUniqueKey()).isFile();
    }

    public InfoStore getInfoStore() {
        return infoStore;
    }

    /** What is known of each cache, read from its file. */
    public final class InfoStore {
        public CodeCacheInfo getInfo(String bundleKey) {
            File file = getCodeCacheFile(bundleKey);
            return file.isFile() ? new CodeCacheInfo(file.getPath(), file.length()) : null;
        }
    }
}
