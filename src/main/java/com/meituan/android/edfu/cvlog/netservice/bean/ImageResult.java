package com.meituan.android.edfu.cvlog.netservice.bean;

import androidx.annotation.Keep;

/**
 * The CV log server's answer to an uploaded frame.
 */
@Keep
public class ImageResult {
    public int code;
    public String message;

    public String getMessage() {
        return message;
    }
}
