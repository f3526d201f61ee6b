package com.meituan.android.paybase.retrofit;

/**
 * A wallet page's request callback: told when a request starts, succeeds, fails and ends.
 */
public interface PayBaseCallback extends RequestCallback {
}
