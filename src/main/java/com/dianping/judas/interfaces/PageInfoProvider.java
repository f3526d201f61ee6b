package com.dianping.judas.interfaces;

/**
 * A page that tells the page-view tracker who it is: its cid, its name, and whether its views are
 * tracked, and tracked automatically.
 */
public interface PageInfoProvider {

    /** The cid for trackers that ask for it under the older name. */
    String getPageCidCompat();

    String getPageCid();

    boolean isTrackingEnabled();

    String getPageName();

    boolean shouldAutoTrack();
}
