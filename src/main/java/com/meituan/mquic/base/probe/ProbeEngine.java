/*
 * Bridges the native probe routine to RxJava and routes log messages through CommonUtils under its
 * own tag.
 */
package com.meituan.mquic.base.probe;

import com.sankuai.meituan.abtestv2.CommonUtils;

import rx.Observable;
import rx.Subscriber;

public class ProbeEngine {
    private static final String TAG = "ProbeEngine";

    public static native long nativeStartProbeTask(int probeType, int pingCount,
                                                   int intervalMs, int timeoutMs, String host, int port, ProbeCallback callback);

    public static void onLog(String message) {
        CommonUtils.logWithThread(TAG, message);
    }

    /**
     * The returned observable is cold: the native task starts only when subscribed, once per
     * subscription, and reports back through a ProbeCallbackAdapter wrapping that subscriber.
     */
    public static Observable<ProbeResult> startProbeTask(final ProbeConfig config) {
        return Observable.create(new Observable.OnSubscribe<ProbeResult>() {
            @Override
            public void call(Subscriber<? super ProbeResult> subscriber) {
                ProbeEngine.nativeStartProbeTask(config.probeType, config.pingCount, config.intervalMs, config.timeoutMs, config.host, config.port, new ProbeCallbackAdapter(subscriber));
            }
        });
    }
}
