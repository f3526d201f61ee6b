package com.meituan.android.mercury.msc.adaptor.bean;

import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;

/**
 * A request for a mini-program's meta info and the callback that hears the answer; the request
 * counts the callbacks it is running.
 */
public class MSCMetaInfoRequest {
    public final String appId;
    public final Callback callback;
    private int runningCallbacks;

    public interface Callback {
        void onMetaInfo(MSCMetaInfo metaInfo);

        void onFail(MSCLoadExeption e);
    }

    public MSCMetaInfoRequest(String appId, Callback callback) {
        this.appId = appId;
        this.callback = callback;
    }

    public synchronized void onCallbackStart() {
        runningCallbacks++;
    }

    public synchronized void onCallbackEnd() {
        runningCallbacks--;
    }

    @Override
    public String toString() {
        return "MSCMetaInfoRequest{appId=" + appId + "}";
    }
}
