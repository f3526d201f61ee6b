package com.hihonor.push.sdk.internal;

/**
 * Stand-in for the Honor push SDK's status codes (the vendor SDK is not served).
 */
public enum HonorPushErrorEnum {
    SUCCESS(0),
    ERROR_SERVICE_MISSING(8002001);

    public final int statusCode;

    HonorPushErrorEnum(int statusCode) {
        this.statusCode = statusCode;
    }
}
