/*
 * Holds the code, message and request code of an error, with the request code read by Gson from
 * the "request_code" key.
 */
package com.meituan.passport.pojo;

import androidx.annotation.RestrictTo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class YodaError implements Serializable {

    public int code;

    public String message;

    @SerializedName("request_code")
    public String requestCode;
}
