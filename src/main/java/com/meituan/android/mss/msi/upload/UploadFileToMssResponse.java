package com.meituan.android.mss.msi.upload;

import com.meituan.msi.annotations.MsiSupport;

/** Result of uploadFileToMss: the file, object name, task, upload type and the stored object's url. */
@MsiSupport
public class UploadFileToMssResponse {
    public String filePath;
    public String name;
    public String taskId;
    public String uploadType;
    public String sThreeUrl;
    public String venusUrl;
}
