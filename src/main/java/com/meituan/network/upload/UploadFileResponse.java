package com.meituan.network.upload;

import com.meituan.msi.annotations.MsiSupport;

/** Result of the MSI uploadFile API: the status and the server's answer as text. */
@MsiSupport
public class UploadFileResponse {
    public int statusCode;
    public String data;
}
