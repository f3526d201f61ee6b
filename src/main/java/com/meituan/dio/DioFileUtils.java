package com.meituan.dio;

import java.io.File;

/**
 * Helpers for the dio archive files that bundles are shipped in.
 */
public final class DioFileUtils {

    /**
     * A dio archive is a regular file whose name ends with ".dio", in any case.
     */
    public static boolean isDioFile(File file) {
        return file != null && file.isFile() && file.getName().toLowerCase(java.util.Locale.ROOT).endsWith(".dio");
    }
}
