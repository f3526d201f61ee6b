package com.meituan.network.download;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.network.request.RequestParam;

import java.util.Map;

/** Parameter of the MSI downloadFile API: the url, headers, where to save (else a temp file), the timeout in ms. */
@MsiSupport
public class DownloadFileParam {
    public String url;
    public Map<String, String> header;
    public String filePath;
    public int timeout;
    public RequestParam.RequestMtparam _mt;
}
