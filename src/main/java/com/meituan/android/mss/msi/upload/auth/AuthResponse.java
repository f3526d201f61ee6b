/*
 * Plain data holder for an auth reply: a success flag plus an auth string.
 */
package com.meituan.android.mss.msi.upload.auth;

import androidx.annotation.Keep;

@Keep
public class AuthResponse {
    public boolean success;
    public String auth;
}
