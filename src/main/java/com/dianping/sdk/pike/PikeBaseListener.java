package com.dianping.sdk.pike;

/** The outcome of one Pike operation (a send, an alias change). */
public interface PikeBaseListener {
    void onSuccess();

    void onFailed(int errorCode, String errorMessage);
}
