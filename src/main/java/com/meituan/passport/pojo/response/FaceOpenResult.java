/*
 * Response holder for the face-open call. Unlike the apply result, its code is an int, and the
 * JSON key "msg" fills the message field.
 */
package com.meituan.passport.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinEntry;

public class FaceOpenResult {
    static{
        PaladinEntry.record("550a202070498004b9a2ea24abc72ef4");
    }

    public String type;
    public int code;
    @SerializedName("msg")
    public String message;
}
