package com.sankuai.meituan.navigation.common;

/**
 * A screen of a navigation graph: its id (the id pages navigate to), its label, and, for a page
 * read from a graph, the navigator that shows it and the class it names (android:name).
 */
public class NavDestination {

    private final int id;
    private final CharSequence label;
    private Navigator navigator;
    private String className;

    public NavDestination(int id, CharSequence label) {
        this.id = id;
        this.label = label;
    }

    public NavDestination(Navigator navigator, int id, CharSequence label, String className) {
        this(id, label);
        this.navigator = navigator;
        this.className = className;
    }

    public int getId() {
        return id;
    }

    public CharSequence getLabel() {
        return label;
    }

    /** The navigator that shows this page; null for a page that only tells its listeners. */
    public Navigator getNavigator() {
        return navigator;
    }

    public String getClassName() {
        return className;
    }
}
