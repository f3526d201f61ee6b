/*
 * Runnable base for recognition jobs: callers attach the image with setImage and then run the
 * task, and run wraps the subclass's process between setting and clearing the running flag.
 */
package com.meituan.android.edfu.cardscanner.recognize;

import android.graphics.Bitmap;

/**
 * 识别任务基类，对识别异步任务的抽象
 */
public abstract class RecognizeTask implements Runnable {
    public RecognizeCallback listener;
    public Bitmap bitmap;

    /**
     * volatile so isRunning called on another thread sees the flag written by the thread executing
     * run.
     */
    public volatile boolean running;

    public RecognizeTask(RecognizeCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        running = true;
        process();
        running = false;
    }

    /**
     * 具体执行识别的方法，识别结果处理
     */
    public abstract void process();

    /**
     * 当前任务是否正在执行
     */
    public final boolean isRunning() {
        return running;
    }

    /**
     * 设置原始图片，识别结果回调时会带上该图片
     */
    public final void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
