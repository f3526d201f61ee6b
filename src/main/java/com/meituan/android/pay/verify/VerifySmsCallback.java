package com.meituan.android.pay.verify;

/**
 * The answer to one SMS code check: success, or an error that the SMS page may handle itself
 * (true) or leave to its host (false).
 */
public interface VerifySmsCallback {
    void onSuccess();

    boolean handleException(Exception exception);
}
