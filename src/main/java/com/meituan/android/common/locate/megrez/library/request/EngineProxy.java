/*
 * Guards the Engine singleton with a started flag, so start and stop are sent only when they
 * change state, and getLocation yields null while stopped. Each instance registers with
 * ErrorProvider when it is constructed. A reported error stops the engine first and then forwards
 * the code to the listener set through setErrorListener, if there is one.
 */
package com.meituan.android.common.locate.megrez.library.request;

import com.meituan.android.common.locate.megrez.library.Engine;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.sensor.ErrorProvider;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;

public class EngineProxy {
    private static final String TAG = "EngineProxy ";
    private boolean isStarted;

    /**
     * Internal listener registered with ErrorProvider, separate from mErrorListener, which is the
     * optional outward callback.
     */
    private ErrorProvider.ErrorHappenListener errorHappenListener;

    private ErrorProvider.ErrorHappenListener mErrorListener;
    public void setErrorListener(ErrorProvider.ErrorHappenListener errorListener) {
        this.mErrorListener = errorListener;
    }

    public EngineProxy() {
        errorHappenListener = new ErrorProvider.ErrorHappenListener() {
            @Override
            public void onNewErrorHappended(int errorcode) {
                // Stopping first means the outward listener already sees isStarted as false.
                tryStop();
                if (mErrorListener != null) {
                    mErrorListener.onNewErrorHappended(errorcode);
                }
            }
        };

        registerInnerErrorListener();
    }

    private void registerInnerErrorListener() {
        ErrorProvider.addListener(errorHappenListener);
    }

    public boolean tryStart(double date_average,double date_median,
                            double focus_average,double focus_median,
                            double pitch_average,double pitch_median) {
        if (isStarted) {
            MegrezLogUtils.d(TAG + "tryStart:has Started!");
            return false;
        }
        MegrezLogUtils.d(TAG + "do start action");
        // The flag takes Engine's return value, so a failed start leaves the proxy stopped and a
        // later tryStart can try again.
        isStarted =  Engine.getInstance().start(date_average,date_median,
                focus_average,focus_median,
                pitch_average,pitch_median);
        return isStarted;
    }

    public boolean tryStop() {
        if (!isStarted) {
            MegrezLogUtils.d(TAG + "tryStop:has stopped!");
            return false;
        }
        MegrezLogUtils.d(TAG + "do stop action");
        Engine.getInstance().stop();
        isStarted = false;
        return true;
    }

    public InertialLocation getLocation() {
        // While stopped the Engine is not queried at all, and callers get null.
        if (!isStarted) {
            return null;
        }
        InertialLocation loc =  Engine.getInstance().getLocation();
        return loc;
    }

    public boolean isStarted() {
        return isStarted;
    }

}
