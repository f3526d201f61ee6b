package com.meituan.network.download;

import com.meituan.msi.annotations.MsiSupport;

/** Result of the MSI downloadFile API: the status and where the file was saved. */
@MsiSupport
public class DownloadFileResponse {
    public int statusCode;
    public String tempFilePath;
    public String filePath;
}
