/*
 * Runnable that builds an error-style RecognizeResult from a fixed code and message plus the
 * task's bitmap and hands it to the task's listener; RemoteRecognizeTask posts it to the main
 * looper.
 */
package com.meituan.android.edfu.cardscanner.recognize;

/**
 * 将识别结果直接抛回到主线程执行的runnable，用在请求参数错误或请求出错需要将消息抛回主线程的场景
 */
public final class ResultPoster implements Runnable {
    public final RemoteRecognizeTask task;
    public final int code;
    public final String message;

    @Override
    public final void run() {
        RecognizeResult result = new RecognizeResult();
        result.code = code;
        result.message = message;
        // The bitmap is read when run executes, not when the poster is created.
        result.image = task.bitmap;
        task.listener.onResult(result);
    }

    public ResultPoster(RemoteRecognizeTask task, int code, String message) {
        this.task = task;
        this.code = code;
        this.message = message;
    }
}
