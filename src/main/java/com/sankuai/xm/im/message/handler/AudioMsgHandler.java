/*
 * Handles audio messages. handleDownload names the local file after the URL's file name inside the
 * media directory for the message type, then auto-downloads it with file type 4. cleanupMessage
 * cancels the upload and download and deletes that same file.
 */
package com.sankuai.xm.im.message.handler;

import android.text.TextUtils;

import com.alipay.sdk.m.utils.CommonUtils;
import com.sankuai.xm.base.util.FileHelper;
import com.sankuai.xm.base.util.FileUtils;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.MessageProcessor;
import com.sankuai.xm.im.message.bean.AudioMessage;
import com.sankuai.xm.im.message.bean.BaseMessage;
import com.sankuai.xm.im.message.bean.FileMessage;
import com.sankuai.xm.im.transfer.download.DownloadManager;
import com.sankuai.xm.im.transfer.upload.UploadTransferManager;

public final class AudioMsgHandler extends AbstractMediaMsgHandler {

    public AudioMsgHandler(MessageProcessor messageManager) {
        super(messageManager);
    }

    @Override
    public final void handleDownload(BaseMessage baseMessage) {
        // The cast fails for any FileMessage that is not an AudioMessage, so only audio messages
        // may be passed here or to cleanupMessage.
        FileMessage message = (AudioMessage) baseMessage;
        // An empty URL returns before any path is set, so the message keeps its earlier file name
        // and local path.
        if (TextUtils.isEmpty(message.getUrl())) {
            CommonUtils.logTrace("AudioMsgHandler::handleDownload, uuid: %s, url is empty",
                    baseMessage.getMsgUuid());
            return;
        }
        message.setFileName(FileHelper.getFileNameFromUrl(message.getUrl()));
        // This path must match the one rebuilt in cleanupMessage, or deletion misses the
        // downloaded file.
        String localPath = FileUtils.joinPath(IMClient.getInstance().getMediaDir(baseMessage.getMsgType()),
                FileHelper.getFileNameFromUrl(message.getUrl()));
        message.setLocalPath(localPath);
        if (shouldAutoDownload(baseMessage)) {
            startDownload(message, message.getUrl(), localPath, 4);
        }
    }

    @Override
    public final void cleanupMessage(FileMessage baseMessage) {
        FileMessage message = (AudioMessage) baseMessage;
        //  删掉上传任务
        UploadTransferManager.getInstance().cancelMessageTransfer(message);
        // 删掉下载任务
        DownloadManager.getInstance().stop(message.getUrl());
        // 删除本地文件
        FileHelper.removeFile(FileUtils.joinPath(IMClient.getInstance().getMediaDir(baseMessage.getMsgType()),
                FileHelper.getFileNameFromUrl(message.getUrl())));

    }
}
