/*
 * Holds what one upload needs: task id, file, target file name, upload type with part size,
 * bucket, client, listener and multipart request handler. The constructor generates a file name
 * when none is given. All other fields are plain state, read and written through public fields or
 * accessors.
 */
package com.meituan.android.mss.msi.upload;

import android.text.TextUtils;

import com.meituan.msi.util.file.FileSizeUtils;
import com.meituan.android.mss.MssClient;
import com.meituan.android.mss.upload.MultipartUploadRequest;

import java.io.File;
import java.util.UUID;

final public class UploadTask {
    public enum UploadType {
        /**
         * 普通上传
         */
        SAMPLE("sample"),
        /**
         * 切片上传
         */
        MULTIPART("multipart");
        public String type;
        /**
         * Default part size until a call overwrites it; it lives on the enum constant, so it is
         * shared by all tasks using that constant.
         */
        public int partSize = 5;

        UploadType(String type) {
            this.type = type;
        }
    }

    public interface UploadListener {
        /**
         * 当上传出错时的回调
         *
         * @param errorCode 错误状态码
         * @param errorMsg  错误信息
         */
        void onUploadError(int errorCode, String errorMsg);

        /**
         * 当上传成功时的回调
         *
         * @param response 返回对象
         */
        void onUploadSuccess(UploadFileToMssResponse response);

        /**
         * 当上传进度更新时的回调
         *
         * @param bytesWritten 当前已上传的字节数
         * @param totalSize    总共需要上传的字节数
         */
        void onProgress(long bytesWritten, long totalSize);
    }

    /**
     * Taken from the constructor argument, which comes from the request's resumeDataEnable flag.
     */
    public boolean resumeDataEnable = false;

    /**
     * 调用方指定的任务id
     */
    public String taskId;
    /**
     * 需要上传的文件
     */
    public File file;
    /**
     * 需要指定上传的文件名称
     */
    public String fileName;
    /**
     * 文件上传方式
     */
    public UploadType uploadType;
    /**
     * 文件上传bucket
     */
    public String bucket;
    /**
     * 上传成功或者失败回调
     */
    public UploadListener callback;
    /**
     * 上传用的mss client
     */
    public MssClient mssClient;
    /**
     * 上传用的uploadhandler
     */
    public MultipartUploadRequest uploadHandler;

    public UploadTask(String taskId, File file, String fileName, UploadType type, boolean resumeDataEnable) {
        this.taskId = taskId;
        this.file = file;
        // A null or empty name is replaced by the MD5 of the absolute path, a random UUID and, if
        // present, the text after the last dot of the file name.
        if (TextUtils.isEmpty(fileName)) {
            String absolutePath = file.getAbsolutePath();
            String[] spiltResult = file.getName().split("\\.");
            // Example: "a.tar.gz" splits into three parts and keeps "gz"; "README" gives one part
            // and no extension; ".bashrc" splits into "" and "bashrc", so "bashrc" becomes the
            // extension.
            if (spiltResult.length >= 2) {
                fileName = String.format("%s_%s.%s", FileSizeUtils.md5Hex(absolutePath.getBytes()), UUID.randomUUID(), spiltResult[spiltResult.length - 1]);
            } else {
                fileName = String.format("%s_%s", FileSizeUtils.md5Hex(absolutePath.getBytes()), UUID.randomUUID());
            }
        }
        this.fileName = fileName;
        this.uploadType = type;
        this.resumeDataEnable = resumeDataEnable;
    }

    public final void setCallback(UploadListener callback) {
        this.callback = callback;
    }

    public final void setMssClient(MssClient mssClient) {
        this.mssClient = mssClient;
    }

    public final void setUploadHandler(MultipartUploadRequest handler) {
        this.uploadHandler = handler;
    }

    public final String getBucket() {
        return bucket;
    }

    public final UploadListener getCallback() {
        return callback;
    }

    public final MssClient getMssClient() {
        return mssClient;
    }

    public final File getFile() {
        return file;
    }

    public final String getTaskId() {
        return taskId;
    }

    public final String getFileName() {
        return fileName;
    }

    public final MultipartUploadRequest getUploadHandler() {
        return uploadHandler;
    }

    public final UploadType getUploadType() {
        return uploadType;
    }

    public final void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
