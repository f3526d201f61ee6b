package com.meituan.elsa.netservice.entity;

import androidx.annotation.Keep;

/**
 * The effect server's answer to an image processing request.
 */
@Keep
public class RenderResult {
    public int code;
    public String message;
    public String imageUrl;

    @Override
    public String toString() {
        return "RenderResult{code=" + code + ", message=" + message + ", imageUrl=" + imageUrl + "}";
    }
}
