/*
 * Listens to the shared FileTransferManager for transfer callbacks and cancels message uploads by
 * key. Each callback first filters on direction 2 and on a status of 2 to 5. It then looks up
 * pendingTasks by the transfer's task id and returns early when no list is registered. A state of
 * 5, 6 or 7 removes the list so that later callbacks for that task stop at the lookup. The manager
 * also holds the uid, token, appId and credential set through setUidAndToken.
 */
package com.sankuai.xm.im.transfer.upload;

import com.sankuai.xm.file.FileClient;
import com.sankuai.xm.file.bean.FileTransferInfo;
import com.sankuai.xm.file.transfer.FileTransferListener;
import com.sankuai.xm.file.transfer.FileTransferManager;
import com.sankuai.xm.im.message.bean.MSCWebViewComponent;
import com.sankuai.xm.im.transfer.WebViewPageContext;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadTransferManager extends WebViewPageContext implements FileTransferListener {

    public static volatile UploadTransferManager instance;

    /**
     * Double-checked locking: the volatile field makes sure a thread that sees a non-null instance
     * sees it fully built, and the lock keeps concurrent first calls from creating two managers.
     */
    public static UploadTransferManager getInstance() {
        if (null == instance) {
            synchronized (UploadTransferManager.class) {
                if (null == instance) {
                    instance = new UploadTransferManager();
                }
            }
        }
        return instance;
    }

    // fileKey到fileId的映射
    public final ConcurrentHashMap<String, Integer> fileIdByKey = new ConcurrentHashMap<>();

    // 映射fileId到UploadTaskEntry的列表
    public ConcurrentHashMap<Integer, List<UploadTaskEntry>> pendingTasks = new ConcurrentHashMap<>();

    // 文件传输管理器
    public FileTransferManager fileTransferManager;

    // 注册fileTransferListener并初始化上传管理器
    public UploadTransferManager() {
        // The manager must be fetched before addListener is called, because the listener is
        // registered on that same object.
        this.fileTransferManager = FileClient.getInstance().getFileTransferManager();
        this.fileTransferManager.addListener(this);
    }

    public void cancelMessageTransfer(MSCWebViewComponent message) {
        String fileKey = message.getFileKey();
        long serverId = message.getChatId();
        // The key is built by the transfer manager from the file key and chat id, so
        // cancelTransfer gets a key in the manager's own format.
        String key = fileTransferManager.buildFileKey(fileKey, serverId);
        fileTransferManager.cancelTransfer(key);
    }


    @Override
    public void onStateChanged(FileTransferInfo fileInfo, int state) {
        int bizType = fileInfo.getStatus();
        // Direction 2 plus a status of 2 to 5 selects the events this class handles; other
        // transfers return at once.
        if(fileInfo.getDirection() != 2 || !isSupportUpload(bizType)) {
            return;
        }


        List<UploadTaskEntry> entries = pendingTasks.get(fileInfo.getTaskId());
        if(null == entries) {
            return;
        }

        for(UploadTaskEntry entry : entries) {
            // 条目无法接收回调，出现即视为异常
            throw new NullPointerException();
        }

        // 清理已结束的任务
        if(state == 7 || state == 6 || state == 5) {
            pendingTasks.remove(fileInfo.getTaskId());
        }
    }

    @Override
    public void onProgress(FileTransferInfo fileInfo, double progress, double totalSize) {
        int bizType = fileInfo.getStatus();
        if(fileInfo.getDirection() != 2 || !isSupportUpload(bizType)) {
            return;
        }

        // No registered list for the task id means the progress event is ignored.
        List<UploadTaskEntry> entries = pendingTasks.get(fileInfo.getTaskId());
        if(null == entries) {
            return;
        }

        for(UploadTaskEntry entry : entries) {
            // 条目无法接收回调，出现即视为异常
            throw new NullPointerException();
        }
    }

    @Override
    public void onError(FileTransferInfo fileInfo, int errCode, String desc) {
        int bizType = fileInfo.getStatus();
        if(fileInfo.getDirection() != 2 || !isSupportUpload(bizType)) {
            return;
        }


        // An error for a task id that has no registered list is ignored.
        List<UploadTaskEntry> entries = pendingTasks.get(fileInfo.getTaskId());
        if(null == entries) {
            return;
        }

        for(UploadTaskEntry entry : entries) {
            // 条目无法接收回调，出现即视为异常
            throw new NullPointerException();
        }
    }

    // false:不需要处理的事件
    private boolean isSupportUpload(int bizType) {
        // Accepts only the inclusive range 2 to 5; for example, status 1 or 6 returns false.
        return bizType == 2 || bizType == 3 || bizType == 4 || bizType == 5;
    }


    public static final class UploadTaskEntry {
    }

    /**
     * Each field is volatile on its own, so a reader racing setUidAndToken can see new values in
     * some fields and old ones in others.
     */
    private volatile long uid;
    private volatile String token;
    private volatile short appId;
    private volatile String credential;

    /** The identity the uploads are sent with; the token is renewed by UploadTokenUpdater. */
    public void setUidAndToken(long uid, String token, short appId, String credential) {
        this.uid = uid;
        this.token = token;
        this.appId = appId;
        this.credential = credential;
    }
}
