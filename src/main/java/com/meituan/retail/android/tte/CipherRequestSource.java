package com.meituan.retail.android.tte;

/**
 * Who asked for an encryption, told how it went: result code 0 is success, any other is the
 * cipher's error code; cost is in milliseconds.
 */
public interface CipherRequestSource {

    void onEncryptResult(int resultCode, long cost);
}
