/*
 * Wraps one location request. start and stop run the subclass hooks only when the started state
 * changes, and the real sensor request is started and stopped through a MegrezRequestController. A
 * TimerJob polls the controller's current location at the configured callback interval and pushes
 * each non-null result to the RequestListener. Errors go through the subclass onError before they
 * reach the listener.
 */
package com.meituan.android.common.locate.megrez.library.request;

import com.meituan.android.common.locate.megrez.library.RequestConfig;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.android.common.locate.megrez.library.utils.TimerJob;

public abstract class BaseRequestWrapper {

    private static final String TAG = "BaseRequestWrapper ";

    private RequestListener listener;

    protected TimerJob mTimerJob;

    private RequestConfig mRequestConfig;

    private MegrezRequestController controller;

    private boolean isStarted = false;


    public BaseRequestWrapper(MegrezRequestController controller, RequestListener listener, RequestConfig requestConfig) {
        this.listener = listener;
        this.mRequestConfig = requestConfig;
        this.controller = controller;
        // The interval is read only once, here, and refreshCurrentRequestConfig leaves mTimerJob
        // untouched, so replacing the config does not change this timer. Each tick asks the
        // controller for a location and skips the callback when it is null.
        mTimerJob = new TimerJob().setInterval(requestConfig.getCallbackInterval())
                .setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        InertialLocation location = buildResultLocation();
                        logSample(location);
                        if (location != null) {
                            listener.onDataReceive(location);
                        }
                    }
                });
    }

    public final void start() {
        // onStart runs before the flag is set, so repeated start calls without a stop in between
        // invoke it only once.
        if (!isStarted) {
            onStart();
            isStarted = true;
        }
    }

    public final void stop() {
        if (isStarted) {
            onStop();
            isStarted = false;
        }
    }

    public abstract void onStop();

    public abstract void onStart();

    public final void onInnerErrorHappend(int errorcode) {
        MegrezLogUtils.d(TAG+"onInnerErrorHappend");
        // Subclass handling runs before the listener hears of the error.
        onError(errorcode);
        listener.onInnerErrorHappend(errorcode);
    }

    public abstract void onError(int errorcode);

    public RequestListener getListener() {
        return listener;
    }

    public RequestConfig getRequestConfig() {
        return mRequestConfig;
    }

    public void refreshCurrentRequestConfig(RequestConfig currentConfig) {
        mRequestConfig = currentConfig;
    }

    public InertialLocation buildResultLocation() {
        InertialLocation location = null;
        location = controller.getCurrentLocation();
        return location;
    }

    public void startRealMegrezRequest() {
        // A throwing listener is only logged, so the controller still registers this wrapper.
        try {
            listener.onPdrStart();
        } catch (Throwable t) {
            MegrezLogUtils.log(t);
        }
        controller.startRealListener(this);
    }

    public void stopRealMegrezRequest() {
        try {
            // Same guard as in startRealMegrezRequest, so unregistering from the controller always
            // follows.
            listener.onPdrStop();
        } catch (Throwable t) {
            MegrezLogUtils.log(t);
        }
        controller.stopRealListener(this);
    }

    //计算并上报达到客户端的结果
    public void startReportOut() {
        mTimerJob.start();
    }

    public void stopReportOut() {
        mTimerJob.stop();
    }

    /**
     * Cycles through 0, 1 and 2, and only ticks at 0 are logged, so one tick in three is written
     * (for example ticks 1, 4 and 7).
     */
    private int logTime = 0;

    /**
     * 只供log之用
     *
     * @param location
     */

    private void logSample(InertialLocation location) {

        if (logTime == 0) {
            if (location == null) {
                MegrezLogUtils.d(TAG + "report out loc lat:" + "null");
            } else {
                MegrezLogUtils.d(TAG + "report out loc lat:" + location.getLatitude() +
                        " lng:" + location.getLongtitude() + " motiontype:" + location.getMotionType() +
                        "exception:" + location.isExceptionHappend());
            }
        }
        // Pre-increment then modulo, so 2 becomes 3 % 3 = 0 and the cycle restarts.
        logTime = ++logTime % 3;
    }

}
