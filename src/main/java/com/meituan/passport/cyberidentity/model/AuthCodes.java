/*
 * Mutable pair holding the request and response codes from one Yoda confirmation, carried to the
 * access-token step.
 */
package com.meituan.passport.cyberidentity.model;

public final class AuthCodes {
    public String authRequestCode;
    public String authResponseCode;

    public AuthCodes(String authRequestCode, String authResponseCode) {
        this.authRequestCode = authRequestCode;
        this.authResponseCode = authResponseCode;
    }
}
