package com.sankuai.xm.file.transfer;

import com.sankuai.xm.file.bean.FileTransferInfo;

/** Hears the file service's transfers: state changes (5 done, 6 cancelled, 7 failed), progress, errors. */
public interface FileTransferListener {
    void onStateChanged(FileTransferInfo fileInfo, int state);

    void onProgress(FileTransferInfo fileInfo, double progress, double totalSize);

    void onError(FileTransferInfo fileInfo, int errCode, String desc);
}
