package com.meituan.msc.modules.update.packageattachment;

import java.io.File;

/**
 * The files attached to mini-program packages; a validator decides which of them may be used.
 */
public final class PackageAttachmentManager {

    private PackageAttachmentManager() {
    }

    /** Tells whether an attached file may be used. */
    public interface FileValidator {
        boolean isValidPackageFile(File file);
    }
}
