package com.sankuai.xm.file.proxy;

import com.sankuai.xm.file.FileClient;

/** The IM client's way to the file service's transfers. */
public final class FileProxy {
    private static final FileProxy INSTANCE = new FileProxy();

    private FileProxy() {
    }

    public static FileProxy getInstance() {
        return INSTANCE;
    }

    /** Stops every running transfer; their listeners hear that each was cancelled. */
    public void cancelAll() {
        FileClient.getInstance().getFileTransferManager().cancelAll();
    }
}
