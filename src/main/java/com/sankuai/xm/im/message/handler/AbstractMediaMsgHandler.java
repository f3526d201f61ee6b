/*
 * Shared base for media message handlers. Subclasses implement handleDownload to set a message's
 * local paths, then call shouldAutoDownload and startDownload with their own file type code.
 * startDownload either marks a file that is already present or queues a DownloadTask.
 * cleanupMessage does nothing here, and handlers with transfers or local files override it.
 */
package com.sankuai.xm.im.message.handler;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alipay.sdk.m.utils.CommonUtils;
import com.sankuai.xm.base.util.FileUtils;
import com.sankuai.xm.im.message.MessageProcessor;
import com.sankuai.xm.im.message.bean.BaseMessage;
import com.sankuai.xm.im.message.bean.FileMessage;
import com.sankuai.xm.im.transfer.download.DownloadManager;
import com.sankuai.xm.im.transfer.download.DownloadTask;

public abstract class AbstractMediaMsgHandler extends BaseMsgHandler {

    public AbstractMediaMsgHandler(MessageProcessor messageManager) {
    }

    public final void startDownload(FileMessage fileMessage, String url, String localPath,
            int fileType) {
        // An empty URL or path, or a URL the message rejects, is logged and returns with the file
        // status left unchanged.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
            CommonUtils.logMessage(
                    "AbstractMediaMsgHandler::startDownload url or path is empty, path:%s, url:%s,"
                            + " msg: %s", localPath, url, fileMessage.keyParamToString());
            return;
        }

        if (!fileMessage.isValidUrl(url)) {
            CommonUtils.logMessage(
                    "AbstractMediaMsgHandler::startDownload invalid url:%s, msg: %s",
                    url, fileMessage.keyParamToString());
            return;
        }
        // 文件存在则直接更新状态
        if (FileUtils.exists2(localPath)) {
            fileMessage.setFileStatus(8);
        } else {
            // Status 5 is set before the task is queued. The task carries the caller's file type
            // code (audio 4, image 2, video 5 in these handlers) and the message subtype.
            fileMessage.setFileStatus(5);
            DownloadManager.getInstance().addDownload(
                    new DownloadTask(fileMessage, url, localPath, fileType,
                            fileMessage.getSubType()));
        }
    }

    public interface UploadOperationCallback {
        @Keep
        void onProgress(FileMessage fileMessage, double progress, double speed);
    }

    /**
     * The decision is made per message type by the download manager.
     */
    public final boolean shouldAutoDownload(BaseMessage message) {
        return DownloadManager.getInstance().isAutoDownload(message.getMsgType());
    }

    //文件下载
    public abstract void handleDownload(BaseMessage message);

    public void cleanupMessage(FileMessage fileMessage) {
    }
}
