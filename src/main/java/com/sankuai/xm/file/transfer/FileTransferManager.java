package com.sankuai.xm.file.transfer;

import com.sankuai.xm.file.bean.FileTransferInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The file service's running transfers, each under the key of its file and chat. */
public class FileTransferManager {
    public static final int STATE_CANCELLED = 6;

    private final List<FileTransferListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, FileTransferInfo> transfers = new ConcurrentHashMap<>();

    public void addListener(FileTransferListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public String buildFileKey(String fileKey, long serverId) {
        return fileKey + "_" + serverId;
    }

    /** Stops the transfer under the key and tells the listeners; an unknown key does nothing. */
    public void cancelTransfer(String key) {
        FileTransferInfo info = key == null ? null : transfers.remove(key);
        if (info == null) {
            return;
        }
        for (FileTransferListener listener : listeners) {
            listener.onStateChanged(info, STATE_CANCELLED);
        }
    }

    /** Stops every running transfer, each as cancelTransfer does. */
    public void cancelAll() {
        for (String key : transfers.keySet()) {
            cancelTransfer(key);
        }
    }
}
