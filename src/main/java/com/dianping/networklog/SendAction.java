/*
 * Describes one log upload request: its identifiers, date, file name, size, network state and the
 * files to send. It converts these into the parameter maps and POST body that the upload requests
 * use. isValid decides whether the request is usable. A sendType of 2 adds task fields to the
 * upload and task maps.
 */
package com.dianping.networklog;

import android.text.TextUtils;

import com.dianping.networklog.util.LogCacheCleaner;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SendAction {

    /**
     * Pairs a log file with the name of the process that wrote it and a file name prefix. The
     * constructor does not set fileIndex, so it starts at 0.
     */
    public static final class FileInfo {

        public File file;

        public String processName;

        public String fileNamePrefix;
        public int fileIndex;

        public FileInfo(File file, String processName, String fileNamePrefix) {
            this.file = file;
            this.processName = processName;
            this.fileNamePrefix = fileNamePrefix;
        }

        @Override
        public final String toString() {
            return "FileInfo{file=" + this.file + ", processName='" + this.processName + "', fileNamePrefix='" + this.fileNamePrefix + "'}";
        }
    }


    public int sendStatus;

    public String taskId;

    public String instanceId;

    public boolean isMustWifi;

    public long fileSize;

    public String filesInfo;

    public boolean isWifi;
    public String fileName;

    public int maxFileSize;

    public String sendDate;

    public String unionId;

    public int sendType;

    public List<File> sendFileDir;

    public List<FileInfo> files;

    public boolean isRetry;

    public String source;

    public String bizId;


    public boolean isForce;

    public String secureKey;

    public long receivePushTime;

    public SendAction() {
    }

    /**
     * Builds the parameters for one segment, with seqNum and segmentCount written as "seqNum" and
     * "maxSeqNum". For example, the second of three segments might send seqNum "2" and maxSeqNum
     * "3", with the numbering base chosen by the caller. Fields such as unionId or key are put
     * even when null, because HashMap accepts null values. bizId is added only when it is
     * non-empty.
     */
    public final Map<String, String> buildUploadParams(String md5, int seqNum, int segmentCount, String uploadProcessName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("unionId", this.unionId);
        params.put("fileDate", this.sendDate);
        params.put("md5", md5);
        params.put("version", "4");
        params.put("key", this.secureKey);
        params.put("fileName", this.fileName);
        params.put("filesInfo", this.filesInfo);
        params.put("uploadType", String.valueOf(this.sendType));
        if (!TextUtils.isEmpty(this.bizId)) {
            params.put("bizId", this.bizId);
        }
        params.put("instanceId", this.instanceId);
        // An empty or null process name is reported as "main".
        if (TextUtils.isEmpty(uploadProcessName)){
            params.put("processName", "main");
        }
        else {
            params.put("processName", uploadProcessName);
        }
        params.put("seqNum", String.valueOf(seqNum));
        params.put("maxSeqNum", String.valueOf(segmentCount));
        // Only when sendType is 2 is the taskId sent. If a source is also set, the same taskId is
        // repeated as bizTaskId.
        if (this.sendType == 2) {
            params.put("taskId", this.taskId);
            if (!TextUtils.isEmpty(this.source)) {
                params.put("bizTaskId", this.taskId);
            }
        }
        return params;
    }

    /**
     * Needs a file name, a send date, and at least one of taskId or unionId. For example, a
     * request with a fileName, a sendDate and only a unionId passes, while one with neither id
     * fails.
     */
    public final boolean isValid() {
        return !TextUtils.isEmpty(this.fileName) && !TextUtils.isEmpty(this.sendDate) && (!TextUtils.isEmpty(this.taskId) || !TextUtils.isEmpty(this.unionId));
    }

    public final Map<String, String> buildBaseParams() {
        HashMap<String, String> params = new HashMap<>();
        // appId comes from the static Logan.appid, not from this request.
        params.put("appId", String.valueOf(Logan.appid));
        params.put("unionId", this.unionId);
        if (!TextUtils.isEmpty(this.bizId)) {
            params.put("bizId", this.bizId);
        }
        params.put("fileDate", this.sendDate);
        return params;
    }

    public final Map<String, String> buildTaskParams() {
        HashMap<String, String> params = new HashMap<>();
        // The result is empty unless sendType is 2 and a source is set.
        if (this.sendType == 2 && !TextUtils.isEmpty(this.source)) {
            params.put("bizTaskId", this.taskId);
        }
        return params;
    }

    /**
     * Builds a form-style body whose values are appended without URL encoding. fileSize is
     * converted by LogCacheCleaner.bytesToKb, and "upload" is always false. filesInfo and buildID
     * are appended only when fileSize is 0. For example, fileSize 0 ends the body with
     * "&kickCode=<status>&filesInfo=<info>&buildID=<id>". getBytes uses the platform default
     * charset.
     */
    public final byte[] toPostBody() {
        boolean isFirstMsg;
        if (this.fileSize == 0) {
            isFirstMsg = true;
        } else {
            isFirstMsg = false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("taskId=");
        sb.append(this.taskId);
        sb.append("&fileSize=");
        sb.append(LogCacheCleaner.bytesToKb(this.fileSize));
        sb.append("&upload=");
        sb.append(false);
        sb.append("&isWifi=");
        sb.append(this.isWifi);
        sb.append("&client=");
        sb.append("android");
        sb.append("&kickCode=");
        sb.append(this.sendStatus);
        if (isFirstMsg) {
            sb.append("&filesInfo=");
            sb.append(this.filesInfo);
            sb.append("&buildID=");
            sb.append(Logan.getBuildId());
        }
        return sb.toString().getBytes();
    }

    @Override
    public final String toString() {
        return "SendAction{sendStatus=" + this.sendStatus + ", taskId='" + this.taskId + "', instanceId='" + this.instanceId + "', fileSize=" + this.fileSize + ", filesInfo='" + this.filesInfo + "', isWifi=" + this.isWifi + ", isUploadFile=false, date='" + this.fileName + "', maxFileSize=" + this.maxFileSize + ", sendDate='" + this.sendDate + "', unionId='" + this.unionId + "', sendType=" + this.sendType + ", isMustWifi=" + this.isMustWifi + ", files=" + this.files + ", secureKey='" + this.secureKey + "', isRetry=" + this.isRetry + ", isForce=" + this.isForce + ", source='" + this.source + "', bizId='" + this.bizId + "', environment=" + ((Object) null) + ", sendFileDir=" + this.sendFileDir + ", receivePushTime=" + this.receivePushTime + '}';
    }

}
