package com.meituan.msc.lib.interfaces;

import org.json.JSONObject;

/**
 * Receives one NavigationStartInfo for each navigation start that is reported. The method is the
 * same as IMSCNavigationReporterV2's, so one reporter class can serve both lookups; callers of
 * this one don't read the answer.
 */
public interface IMSCNavigationReporter {
    JSONObject report(NavigationStartInfo info);
}
