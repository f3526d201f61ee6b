package com.meituan.msc.modules.update.packageattachment;

import java.io.File;

/**
 * Checks of files attached to mini-program packages.
 */
public final class PackageAttachmentUtils {

    private PackageAttachmentUtils() {
    }

    /** A usable attachment is a readable file that is not empty. */
    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.canRead() && file.length() > 0;
    }
}
