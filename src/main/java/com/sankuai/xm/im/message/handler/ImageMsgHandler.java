/*
 * Handles image messages. handleDownload resolves where the thumbnail lives, records the image's
 * size and orientation, and auto-downloads the thumbnail with file type 2. cleanupMessage cancels
 * the upload, deletes the stored original, stops the thumbnail download and deletes the thumbnail
 * file.
 */
package com.sankuai.xm.im.message.handler;

import android.text.TextUtils;

import com.alipay.sdk.m.utils.CommonUtils;
import com.sankuai.xm.base.util.FileHelper;
import com.sankuai.xm.base.util.FileUtils;
import com.sankuai.xm.base.util.ImageUtils;
import com.sankuai.xm.file.util.FileUtil;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.MessageProcessor;
import com.sankuai.xm.im.message.bean.BaseMessage;
import com.sankuai.xm.im.message.bean.FileMessage;
import com.sankuai.xm.im.message.bean.ImageMessage;
import com.sankuai.xm.im.transfer.download.DownloadManager;
import com.sankuai.xm.im.transfer.upload.UploadTransferManager;

public final class ImageMsgHandler extends AbstractMediaMsgHandler {

    public ImageMsgHandler(MessageProcessor messageManager) {
        super(messageManager);
    }

    /**
     * A stored thumbnail path is kept only if it lies under the current base dir. Otherwise it is
     * rebuilt as the base dir plus the thumb URL's file name, or the stored path is returned when
     * there is no thumb URL. Example: base dir /b, stored path /a/t.jpg and a thumb URL named
     * t.jpg give /b/t.jpg.
     */
    public static String resolveThumbPath(ImageMessage message) {
        String newBasePath = IMClient.getInstance().getBaseDir();
        String thumbUrl = message.getThumbUrl();
        String curPath = message.getThumbPath();
        if (!TextUtils.isEmpty(curPath) && curPath.startsWith(newBasePath)) {
            return curPath;
        }
        if (!TextUtils.isEmpty(thumbUrl)) {
            return FileUtils.joinPath(newBasePath, FileHelper.getFileNameFromUrl(thumbUrl));
        }
        return curPath;
    }

    @Override
    public final void handleDownload(BaseMessage baseMessage) {
        ImageMessage message = (ImageMessage) baseMessage;
        if (TextUtils.isEmpty(message.getThumbUrl())) {
            CommonUtils.logTrace("ImageMsgHandler::handleDownload => thumbUrl path is null");
            return;
        }
        String localPath = resolveThumbPath(message);
        message.setThumbPath(localPath);
        CommonUtils.logWarning("ImageMsgHandler::handleDownload => thumbnail path is " + localPath);
        // Size and orientation are read through ImageUtils from the thumbnail URL, not from a
        // local file.
        int width = ImageUtils.getImageWidth(message.getThumbUrl());
        int height = ImageUtils.getImageHeight(message.getThumbUrl());
        message.setWidth(width);
        message.setHeight(height);
        int orientation = ImageUtils.getImageOrientation(message.getThumbUrl());
        message.setOrientation(orientation);
        if (shouldAutoDownload(baseMessage)) {
            startDownload(message, message.getThumbUrl(), localPath, 2);
        }
    }

    @Override
    public final void cleanupMessage(FileMessage baseMessage) {
        ImageMessage message = (ImageMessage) baseMessage;
        //  删掉上传任务
        UploadTransferManager.getInstance().cancelMessageTransfer(message);
        // 删除本地原图
        String extension = FileUtil.readFileAsString(message.getFilePath());
        String uuid = baseMessage.getMsgUuid();
        String localFileName = "";
        // Both values must be non-null to build the original's name: media dir 4 directly followed
        // by the uuid-derived file name, a dot and the extension. heic in any letter case becomes
        // jpg, so HEIC gives name.jpg.
        if (extension != null && uuid != null) {
            if ("heic".equalsIgnoreCase(extension)) {
                extension = "jpg";
            }
            localFileName = IMClient.getInstance().getMediaDir(4)
                    + ImageUtils.uuidToFileName(uuid) + "." + extension;
        }
        FileHelper.removeFile(localFileName);
        // 删掉下载任务
        DownloadManager.getInstance().stop(message.getThumbUrl());
        // 删除本地略缩图
        FileHelper.removeFile(FileUtils.joinPath(IMClient.getInstance().getBaseDir(),
                FileHelper.getFileNameFromUrl(message.getThumbUrl())));
    }
}
