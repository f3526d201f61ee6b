/*
 * Keeps one FileTransferManager, built with the eager singleton, so every caller of
 * getFileTransferManager shares the same running transfers and listeners.
 */
package com.sankuai.xm.file;

import com.sankuai.xm.file.transfer.FileTransferManager;

/** The IM kit's file service client. */
public final class FileClient {
    private static final FileClient INSTANCE = new FileClient();
    private final FileTransferManager fileTransferManager = new FileTransferManager();

    private FileClient() {
    }

    public static FileClient getInstance() {
        return INSTANCE;
    }

    public FileTransferManager getFileTransferManager() {
        return fileTransferManager;
    }
}
