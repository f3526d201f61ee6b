package com.sankuai.waimai.alita.api;

/** Told when a business has started (code 0) or could not (code and message). */
public interface CompletionCallback {
    void onComplete(String scene, int code, String message);
}
