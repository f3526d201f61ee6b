package com.meituan.android.mss.msi.upload;

import com.meituan.msi.annotations.MsiSupport;

/** The onMssProgressUpdate event: bytes sent of the total, and their ratio. */
@MsiSupport
public class MssUploadProcessMsiEvent {
    public String taskId;
    public long totalBytesSent;
    public long totalBytesExpectedToSend;
    public double progress;
}
