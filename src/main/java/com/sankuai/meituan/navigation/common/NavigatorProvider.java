package com.sankuai.meituan.navigation.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The navigators of a host, by the graph tag that names the kind of page they show.
 */
public class NavigatorProvider {

    private final Map<String, Navigator> navigators = new HashMap<>();

    public void addNavigator(String name, Navigator navigator) {
        navigators.put(name, navigator);
    }

    public Navigator getNavigator(String name) {
        return navigators.get(name);
    }
}
