package com.dianping.shield.component.entity;

/**
 * How far a component's container is scrolled.
 */
public class ScrollState {
    public int offsetX;
    public int offsetY;
}
