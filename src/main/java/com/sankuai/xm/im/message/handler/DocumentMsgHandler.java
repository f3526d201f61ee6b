/*
 * Handles document messages. handleDownload sets the local path from the file URL's name under the
 * media directory for the type and sets file status 5 without starting a download. Cleanup keeps
 * the inherited no-op.
 */
package com.sankuai.xm.im.message.handler;

import com.sankuai.xm.base.util.FileHelper;
import com.sankuai.xm.file.util.FileUtil;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.MessageProcessor;
import com.sankuai.xm.im.message.bean.BaseMessage;
import com.sankuai.xm.im.message.bean.DocumentMessage;

public final class DocumentMsgHandler extends AbstractMediaMsgHandler {

    public DocumentMsgHandler(MessageProcessor messageManager) {
        super(messageManager);
    }

    @Override
    public final void handleDownload(BaseMessage baseMessage) {
        DocumentMessage message = (DocumentMessage) baseMessage;
        String localPath = FileUtil.joinPath(IMClient.getInstance().getMediaDir(baseMessage.getMsgType()),
                FileHelper.getFileNameFromUrl(message.getFileUrl()));
        message.setLocalPath(localPath);
        baseMessage.setFileStatus(5);
    }
}
