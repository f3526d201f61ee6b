package com.meituan.android.common.locate;

/**
 * The central locator: it runs the platform location providers while listeners are registered,
 * keeps the last fix and hands each fix to every listener.
 */
public interface MasterLocator {
    /**
     * @param listener     receives every fix
     * @param deliverCache when true and a last fix is known, it is handed over at once as cached
     * @param needGps      when true the GPS provider runs as well as the network provider
     */
    void addListener(MtLocationInfo.MtLocationInfoListener listener, boolean deliverCache, boolean needGps);

    void removeListener(MtLocationInfo.MtLocationInfoListener listener);

    MtLocation getLastMtLocation();

    /**
     * Asks the running providers for a fresh fix now.
     */
    void forceRequest();
}
