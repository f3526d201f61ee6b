package com.dianping.shield.entity;

/**
 * Which way the page scrolled when cells changed how much they show; STATIC when it did not
 * scroll, PAGE_BACK when the page came back into view; GO_BACK asks a scroll to go back.
 */
public enum ScrollDirection {
    STATIC, UP, DOWN, LEFT, RIGHT, PAGE_BACK, GO_BACK;

    /** The direction a scroll update is told of: none is STATIC, and going back is PAGE_BACK. */
    public static ScrollDirection normalize(ScrollDirection direction) {
        if (direction == null) {
            return STATIC;
        }
        return direction == GO_BACK ? PAGE_BACK : direction;
    }
}
