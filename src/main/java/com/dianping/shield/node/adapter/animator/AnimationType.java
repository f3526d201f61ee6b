package com.dianping.shield.node.adapter.animator;

/** How a section's rows appear and disappear; the order is the one EmbeddedWidgetFactory.createAnimator reads. */
public enum AnimationType {
    NONE,
    LEFT,
    RIGHT,
    ALPHA,
    SCALE,
    FLIP
}
