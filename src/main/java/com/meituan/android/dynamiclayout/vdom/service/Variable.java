package com.meituan.android.dynamiclayout.vdom.service;

/**
 * A named value of a tree that actions and count-downs change.
 */
public class Variable {
    private final String name;
    private Object value;

    public Variable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
