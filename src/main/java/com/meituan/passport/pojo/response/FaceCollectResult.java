package com.meituan.passport.pojo.response;

import com.google.gson.annotations.SerializedName;

/** The answer to a face collection request: the face check's request code. */
public class FaceCollectResult {
    @SerializedName("request_code")
    public String requestCode;
}
