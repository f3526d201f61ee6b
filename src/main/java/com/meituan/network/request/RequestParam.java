package com.meituan.network.request;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/** Parameter of the MSI request API: its url, and the keys of the common parameters to append. */
@MsiSupport
public class RequestParam {
    public String url;

    /** The _mt part of a request's parameters: which common parameter providers to apply. */
    @MsiSupport
    public static class RequestMtparam {
        public List<String> commonParamsKeys;
    }
}
