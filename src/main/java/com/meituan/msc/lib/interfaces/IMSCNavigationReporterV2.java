package com.meituan.msc.lib.interfaces;

import org.json.JSONObject;

/**
 * Receives each page navigation start, like IMSCNavigationReporter, and may hand back parameters
 * for the page's renderer.
 */
public interface IMSCNavigationReporterV2 {
    JSONObject report(NavigationStartInfo info);
}
