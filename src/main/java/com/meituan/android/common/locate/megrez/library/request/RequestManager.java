/*
 * Routes location requests to one shared inertial engine. add wraps each config and listener in a
 * wrapper chosen by auto mode, and the wrappers call back startRealListener and stopRealListener
 * on this manager. The set of started wrappers is mirrored by increase and decrease on a use
 * counter. Its onStart hook launches the engine from the first valid start location among all
 * requests, and its onStop hook stops it. Engine errors are relayed to started wrappers only. Both
 * wrapper lists are changed only inside code synchronized on this object.
 */
package com.meituan.android.common.locate.megrez.library.request;

import com.meituan.android.common.locate.megrez.library.RequestConfig;
import com.meituan.android.common.locate.megrez.library.RequestConfig.StartLocation;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.sensor.ErrorProvider;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;
import com.meituan.android.common.locate.megrez.library.utils.UsedCounterUtils;

import java.util.ArrayList;
import java.util.List;

public class RequestManager implements MegrezRequestController {
    private static final String TAG = "RequestManager ";

    /**
     * Counts started wrappers. Its onStart and onStop overrides below are the only places the
     * engine proxy is started or stopped.
     */
    private UsedCounterUtils mMegrezCoreEngineUseCounter;
    /**
     * Every wrapper added and not yet removed, in insertion order. It is searched by listener
     * identity and for a start location.
     */
    private ArrayList<BaseRequestWrapper> mAllRequestWrapper;
    /**
     * Subset of wrappers that reported a real start. Each appears at most once, and only these
     * receive engine errors.
     */
    private ArrayList<BaseRequestWrapper> mStartedRequestWrapper;
    private EngineProxy mEngineProxy;

    public RequestManager() {
        mMegrezCoreEngineUseCounter = new UsedCounterUtils() {
            @Override
            public String getName() {
                return TAG;
            }

            @Override
            public void onStop() {
                mEngineProxy.tryStop();
            }

            @Override
            public void onStart() {
                // If no request carries a usable start location, the engine is not started at all
                // and only a log line is written.
                StartLocation location = findValidRequestConfig();
                if (location == null) {
                    MegrezLogUtils.d(TAG + "Exception!!! can not find valid tryStart location");
                } else {
                    mEngineProxy.tryStart(location.getLatitude()
                            , location.getLongitude()
                            , location.getAltitude()
                            , location.getHeading()
                            , location.getCep()
                            , location.getSpeed());
                }


            }
        };

        mAllRequestWrapper = new ArrayList<BaseRequestWrapper>();
        mStartedRequestWrapper = new ArrayList<BaseRequestWrapper>();
        mEngineProxy = new EngineProxy();
        // Errors raised in the engine proxy are forwarded to dispatchErrorMsg, which takes this
        // object's monitor before walking the started list.
        ErrorProvider.ErrorHappenListener listener = new ErrorProvider.ErrorHappenListener() {
            @Override
            public void onNewErrorHappended(final int errorCode) {
                RequestManager.this.dispatchErrorMsg(errorCode);
            }
        };
        mEngineProxy.setErrorListener(listener);

    }

    public void add(RequestConfig requestConfig, RequestListener requestListener) {
        BaseRequestWrapper wrapper = null;
        // Auto mode selects the GPS-drive wrapper and every other config gets the ordinary
        // wrapper. Both receive this manager as their controller.
        if (requestConfig.isAutoMode()) {
            wrapper = new GpsDriveRequestWrapper(this, requestListener, requestConfig);
        } else {
            wrapper = new OridinaryRequestWrapper(this, requestListener, requestConfig);
        }

        // The lock is held across start, so the wrapper is already listed when it starts. A
        // synchronous call back into startRealListener simply re-enters the same monitor.
        synchronized (this) {
            mAllRequestWrapper.add(wrapper);
            wrapper.start();
        }
    }

    @Override
    public String toString() {
        return "allRequest:" + mAllRequestWrapper.size()
                + " startedRequest:" + mStartedRequestWrapper.size()
                + " engine started:" + mEngineProxy.isStarted();
    }


    /**
     * Removes every wrapper registered with this exact listener instance, compared by reference
     * and not equals, stopping each one first. Returns how many were removed, or 0 when the
     * listener was never added.
     */
    public synchronized int remove(RequestListener requestListener) {
        List<BaseRequestWrapper> wrappers = findWrappersByRequestListener(requestListener);
        if (wrappers == null || wrappers.size() == 0) {
            return 0;
        }
        for (BaseRequestWrapper wrapper : wrappers) {
            wrapper.stop();
            mAllRequestWrapper.remove(wrapper);
        }
        return wrappers.size();
    }

    @Override
    public synchronized void startRealListener(BaseRequestWrapper wrapper) {
        MegrezLogUtils.d(TAG + "startRealListener");
        // The contains check makes repeated starts of one wrapper count once, keeping the counter
        // in step with the started list.
        if (!mStartedRequestWrapper.contains(wrapper)) {
            mStartedRequestWrapper.add(wrapper);
            mMegrezCoreEngineUseCounter.increase();
        }
    }

    @Override
    public synchronized void stopRealListener(BaseRequestWrapper wrapper) {
        // Stopping a wrapper that never started, or stopping it twice, leaves the counter
        // untouched.
        if (mStartedRequestWrapper.contains(wrapper)) {
            mStartedRequestWrapper.remove(wrapper);
            mMegrezCoreEngineUseCounter.decrease();
            //if no real request, engine will stop
        }
    }

    @Override
    public InertialLocation getCurrentLocation() {
        return mEngineProxy.getLocation();
    }

    public synchronized void dispatchErrorMsg(final int errorCode) {
        for (BaseRequestWrapper wrapper : mStartedRequestWrapper) {
            wrapper.onInnerErrorHappend(errorCode);
        }
    }



    //---------------------------------------------------------------------------
    // private method

    private ArrayList<BaseRequestWrapper> findWrappersByRequestListener(RequestListener requestListener) {
        ArrayList<BaseRequestWrapper> matches = new ArrayList<BaseRequestWrapper>();
        for (BaseRequestWrapper wrapper : mAllRequestWrapper) {
            if (requestListener == wrapper.getListener()) {
                matches.add(wrapper);
            }
        }
        return matches;
    }

    /**
     * Returns the start location of the first wrapper, in registration order, that passes
     * isValidStartLocation. Example: configs with (lat 0, lon 116.3) then (39.9, 116.3) yield the
     * second; null is returned when none qualifies.
     */
    private StartLocation findValidRequestConfig() {
        for (BaseRequestWrapper wrapper : mAllRequestWrapper) {
            StartLocation location = wrapper.getRequestConfig().getStartLocation();
            if (location == null) {
                continue;
            }
            if (isValidStartLocation(location)) {
                return location;
            }
        }
        return null;
    }

    private static boolean isValidStartLocation(StartLocation location) {
        // A latitude or longitude of exactly 0 is treated as an unset coordinate, so a location on
        // the equator or the prime meridian is rejected.
        if (location == null || location.getLongitude() == 0 || location.getLatitude() == 0) {
            return false;
        } else {
            return true;
        }
    }



}
