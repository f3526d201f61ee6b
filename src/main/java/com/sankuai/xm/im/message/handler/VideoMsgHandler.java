/*
 * Handles video messages, where the download URL feeds the thumbnail. handleDownload sets the
 * video's local path from its URL, resolves a thumbnail path, and auto-downloads the download URL
 * to that path with file type 5. cleanupMessage cancels the upload, stops that download and
 * deletes the thumbnail named after the download URL.
 */
package com.sankuai.xm.im.message.handler;

import android.text.TextUtils;

import com.alipay.sdk.m.utils.CommonUtils;
import com.sankuai.xm.base.util.FileHelper;
import com.sankuai.xm.base.util.FileUtils;
import com.sankuai.xm.file.util.FileUtil;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.MessageProcessor;
import com.sankuai.xm.im.message.bean.BaseMessage;
import com.sankuai.xm.im.message.bean.FileMessage;
import com.sankuai.xm.im.message.bean.VideoMessage;
import com.sankuai.xm.im.transfer.download.DownloadManager;
import com.sankuai.xm.im.transfer.upload.UploadTransferManager;

public final class VideoMsgHandler extends AbstractMediaMsgHandler {

    public VideoMsgHandler(MessageProcessor messageManager) {
        super(messageManager);
    }

    /**
     * Returns null for a null message. A stored thumb path is kept if it is non-empty, not a URL,
     * and under the media or base dir. Otherwise it is rebuilt under the base dir from the
     * download URL's file name, then from the file path's name, and failing both from the message
     * uuid plus .jpg.
     */
    public static String resolveVideoPath(VideoMessage fileMessage) {
        if (fileMessage == null) {
            return null;
        }
        String thumbPath = fileMessage.getThumbPath();
        String downloadUrl = fileMessage.getDownloadUrl();
        String baseDir = IMClient.getInstance().getBaseDir();
        String picDir = IMClient.getInstance().getMediaDir(fileMessage.getMsgType());
        String videoThumbPath = thumbPath;
        if (TextUtils.isEmpty(videoThumbPath) || FileHelper.isUrl(videoThumbPath) ||
                (!videoThumbPath.startsWith(picDir) && !videoThumbPath.startsWith(baseDir))) {
            if (!TextUtils.isEmpty(downloadUrl)) {
                videoThumbPath = FileUtil.joinPath(baseDir, FileHelper.getFileNameFromUrl(downloadUrl));
            } else if (!TextUtils.isEmpty(fileMessage.getFilePath()) && (fileMessage.getFilePath().startsWith(picDir)
                    || fileMessage.getFilePath().startsWith(baseDir))) {
                // 获取视频文件名称，去掉后缀之后加上.jpg后缀作为缩略图
                String pic = FileUtils.getBaseName(fileMessage.getFilePath()).split("\\.")[0] + ".jpg";
                // Only the part before the first dot is kept, so clip.v2.mp4 yields clip.jpg.
                videoThumbPath = FileUtil.joinPath(baseDir, pic);
            } else {
                videoThumbPath = FileUtil.joinPath(baseDir, fileMessage.getMsgUuid() + ".jpg");
            }
        }
        return videoThumbPath;
    }

    @Override
    public final void handleDownload(BaseMessage baseMessage) {
        VideoMessage message = (VideoMessage) baseMessage;
        if (TextUtils.isEmpty(message.getUrl())) {
            CommonUtils.logTrace("VideoMsgHandler::handleDownload, uuid: %s, url is empty",
                    baseMessage.getMsgUuid());
            return;
        }
        String localPath = FileUtil.joinPath(IMClient.getInstance().getMediaDir(baseMessage.getMsgType()),
                FileHelper.getFileNameFromUrl(message.getUrl()));
        message.setLocalPath(localPath);
        String thumbPath = resolveVideoPath(message);
        message.setThumbPath(thumbPath);
        if (shouldAutoDownload(baseMessage)) {
            // startDownload skips this when the thumbnail file already exists or when the download
            // URL or thumbnail path is empty.
            startDownload(message, message.getDownloadUrl(), thumbPath, 5);
        }
    }

    @Override
    public final void cleanupMessage(FileMessage baseMessage) {
        VideoMessage message = (VideoMessage) baseMessage;
        // 删掉上传任务
        UploadTransferManager.getInstance().cancelMessageTransfer(message);
        // 停止下载任务
        DownloadManager.getInstance().stop(message.getDownloadUrl());
        // This matches only the first rebuild branch of resolveVideoPath. A thumbnail named from
        // the file path or uuid is not removed here, and neither is the video at its local path.
        FileHelper.removeFile(FileUtil.joinPath(IMClient.getInstance().getBaseDir(),
                FileHelper.getFileNameFromUrl(message.getDownloadUrl())));
    }

}
