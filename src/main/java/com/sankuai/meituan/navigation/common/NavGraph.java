package com.sankuai.meituan.navigation.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a navigation graph and the one shown first (0 when the host's owner picks it).
 */
public class NavGraph extends NavDestination {

    private final List<NavDestination> nodes = new ArrayList<>();
    private int startDestination;

    public NavGraph(int id) {
        super(id, null);
    }

    public void addDestination(NavDestination destination) {
        nodes.add(destination);
    }

    public List<NavDestination> getDestinations() {
        return nodes;
    }

    public int getStartDestination() {
        return startDestination;
    }

    public void setStartDestination(int startDestination) {
        this.startDestination = startDestination;
    }
}
