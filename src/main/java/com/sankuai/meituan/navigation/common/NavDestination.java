package com.sankuai.meituan.navigation.common;

/**
 * A screen of a navigation graph: its id (the id pages navigate to) and its label.
 */
public class NavDestination {

    private final int id;
    private final CharSequence label;

    public NavDestination(int id, CharSequence label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public CharSequence getLabel() {
        return label;
    }
}
