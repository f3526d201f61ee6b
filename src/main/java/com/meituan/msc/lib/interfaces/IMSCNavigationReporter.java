package com.meituan.msc.lib.interfaces;

/**
 * Receives one NavigationInfo for each navigation that is reported.
 */
public interface IMSCNavigationReporter {
    void reportNavigation(NavigationInfo navigation);
}
