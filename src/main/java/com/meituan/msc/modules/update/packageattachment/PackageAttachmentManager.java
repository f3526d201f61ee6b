package com.meituan.msc.modules.update.packageattachment;

import com.meituan.android.cipstorage.CIPSStrategy;

import java.io.File;

/**
 * The files attached to mini-program packages; a validator decides which of them may be used.
 */
public final class PackageAttachmentManager {
    private static final PackageAttachmentManager INSTANCE = new PackageAttachmentManager();

    private PackageAttachmentManager() {
    }

    public static PackageAttachmentManager getInstance() {
        return INSTANCE;
    }

    /**
     * The attachments offered to the storage clean. Nothing in the app downloads or keeps package
     * attachments, so there is none to offer: null.
     */
    public CIPSStrategy.CleanRequest buildCleanRequest() {
        return null;
    }

    /** Tells whether an attached file may be used. */
    public interface FileValidator {
        boolean isValidPackageFile(File file);
    }
}
