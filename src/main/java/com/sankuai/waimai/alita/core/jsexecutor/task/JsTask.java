package com.sankuai.waimai.alita.core.jsexecutor.task;

/**
 * One run of a JS bundle: the bundle's name and version, and the listener told when the script
 * reports that it has finished.
 */
public class JsTask {

    /** Told the script's result when it calls finishCallBack. */
    public interface FinishListener {
        void onFinish(String callbackId, String result);
    }

    public final String bundleName;
    public final String version;
    public volatile FinishListener finishListener;

    public JsTask(String bundleName, String version) {
        this.bundleName = bundleName;
        this.version = version;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getVersion() {
        return version;
    }

    public void setFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    /** Hands the script's result to the listener; without one it is dropped. */
    public void finish(String callbackId, String result) {
        FinishListener listener = finishListener;
        if (listener != null) {
            listener.onFinish(callbackId, result);
        }
    }
}
