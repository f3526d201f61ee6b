/*
 * Carries a code parsed by Gson, and isValid reports whether that code is non-empty.
 */
package com.meituan.passport.pojo;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.google.gson.annotations.SerializedName;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class YodaCodeInfo {
    /**
     * Gson fills this from either the "requestCode" key or the "response_code" key.
     */
    @SerializedName(value = "requestCode", alternate = "response_code")
    public String code;

    public boolean isValid() {
        return !TextUtils.isEmpty(code);
    }
}
