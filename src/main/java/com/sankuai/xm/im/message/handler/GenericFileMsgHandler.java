/*
 * Handles generic file messages. handleDownload only sets the local path and file status 5,
 * without queueing a download. cleanupMessage cancels the message's upload and stops any download
 * of its URL.
 */
package com.sankuai.xm.im.message.handler;

import com.sankuai.xm.base.util.FileHelper;
import com.sankuai.xm.base.util.FileUtils;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.MessageProcessor;
import com.sankuai.xm.im.message.bean.BaseMessage;
import com.sankuai.xm.im.message.bean.FileMessage;
import com.sankuai.xm.im.message.bean.GenericFileMessage;
import com.sankuai.xm.im.transfer.download.DownloadManager;
import com.sankuai.xm.im.transfer.upload.UploadTransferManager;

public final class GenericFileMsgHandler extends AbstractMediaMsgHandler {

    public GenericFileMsgHandler(MessageProcessor messageManager) {
        super(messageManager);
    }

    @Override
    public final void handleDownload(BaseMessage baseMessage) {
        FileMessage message = (GenericFileMessage) baseMessage;
        String localPath = FileUtils.joinPath(IMClient.getInstance().getMediaDir(baseMessage.getMsgType()),
                FileHelper.getFileNameFromUrl(message.getUrl()));
        message.setLocalPath(localPath);
        baseMessage.setFileStatus(5);
    }

    @Override
    public final void cleanupMessage(FileMessage fileMessage) {
        // Unlike the audio handler, this cleanup leaves the local file at the path set by
        // handleDownload in place, and the cast accepts only GenericFileMessage.
        FileMessage message = (GenericFileMessage) fileMessage;
        //  删掉上传任务
        UploadTransferManager.getInstance().cancelMessageTransfer(message);
        // 删掉下载任务
        DownloadManager.getInstance().stop(message.getUrl());
    }

}
