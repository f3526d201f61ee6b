package com.dianping.shield.entity;

/**
 * Which way the page scrolled when cells changed how much they show; STATIC when it did not
 * scroll, PAGE_BACK when the page came back into view.
 */
public enum ScrollDirection {
    STATIC, UP, DOWN, LEFT, RIGHT, PAGE_BACK
}
