package com.meituan.passport.pojo.response;

import com.google.gson.annotations.SerializedName;

/** The answer to a face sign-in application: the ticket to sign in with and the face check's request code. */
public class FaceLoginApplyResult {
    public String ticket;
    @SerializedName("request_code")
    public String requestCode;
}
