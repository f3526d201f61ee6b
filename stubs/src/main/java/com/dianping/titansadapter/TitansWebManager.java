package com.dianping.titansadapter;

/*
 * Stand-in for the titans (KNB) web container's manager, an engine not in this tree: the tag that
 * the container's WebViews carry in their user agent, which requests made for its pages carry too.
 */
public final class TitansWebManager {
    public static final String UA_TAG = "KNB/1.0";

    private TitansWebManager() {
    }

    public static String ua() {
        return UA_TAG;
    }
}
