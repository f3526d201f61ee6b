/*
 * Receives an upload's outcome, either success or failure, without details.
 */
package com.meituan.shadowsong.mss;

public interface UploadCallback {
    void onSuccess();
    void onFailure();
}
