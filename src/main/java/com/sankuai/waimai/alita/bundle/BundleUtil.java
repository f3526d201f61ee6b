package com.sankuai.waimai.alita.bundle;

/** Names of a bundle's files. */
public final class BundleUtil {
    private BundleUtil() {
    }

    /** The folder a bundle's archive is unpacked into, beside the archive: its key. */
    public static String getUnzipDirName(String bundleKey) {
        return bundleKey;
    }
}
