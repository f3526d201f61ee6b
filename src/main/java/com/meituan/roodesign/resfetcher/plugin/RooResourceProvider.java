package com.meituan.roodesign.resfetcher.plugin;

import com.meituan.passport.interceptor.TrafficPrivacyHelper;

import java.util.HashMap;
import java.util.List;

/**
 * A generated table of design resources by name, found through the router's ServiceLoader.
 */
public interface RooResourceProvider {
    HashMap<String, List<TrafficPrivacyHelper>> getResourceMap();
}
