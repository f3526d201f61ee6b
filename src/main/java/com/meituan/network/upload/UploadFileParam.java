package com.meituan.network.upload;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.network.request.RequestParam;

import java.util.Map;

/**
 * Parameter of the MSI uploadFile API: the url, the local file and the form field it goes under
 * (name), the other form fields, headers and timeout in ms.
 */
@MsiSupport
public class UploadFileParam {
    public String url;
    public String filePath;
    public String name;
    public Map<String, String> header;
    public Map<String, String> formData;
    public int timeout;
    public RequestParam.RequestMtparam _mt;
}
